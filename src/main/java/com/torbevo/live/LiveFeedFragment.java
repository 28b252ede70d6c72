/*
 * Shows a list of links, ordered by document order, that open in a web view when tapped, plus a
 * toolbar refresh action. setUp asks the presenter for the list and the presenter calls showList
 * with the result. The refresh item asks the presenter to load from the server instead, but only
 * when the device has a network.
 */
package com.torbevo.live;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.Utils.Utility;
import com.torbevo.activities.WebViewActivity;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.data.Link;
import com.torbevo.logistics.LogisticsAdapter;
import com.torbevo.maps.VMContract;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LiveFeedFragment extends BaseFragment<LiveFeedPresenter> implements VMContract.View {


    private RecyclerView recyclerView;
    private TextView emptyText;

    @Override
    public void showList(List<Link> links) {
        // Sorts the given list in place, numerically by docOrder, so "3" comes before "10", unlike
        // plain string order. Every docOrder must parse as an int, or parseInt throws.
        Collections.sort(links, new Comparator<Link>() {
            @Override
            public int compare(Link o1, Link o2) {
                return Integer.parseInt(o1.docOrder) - Integer.parseInt(o2.docOrder);
            }
        });

        // The message text was set in setUp before the fetch, so an empty list only needs the
        // views switched.
        if (links.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            // LogisticsAdapter is reused here, with Link.class as the row type.
            LogisticsAdapter adapter = new LogisticsAdapter(getActivity(), Link.class);
            adapter.addAll(links);
            recyclerView.setAdapter(adapter);
            adapter.setOnClickListener(listener);
        }
    }

    private final BaseRecyclerAdapter.OnClick<Link> listener = (link, position) -> {
        Bundle bundle = new Bundle();
        // The web screen gets the link's URL under "url" and shows its name as the header.
        bundle.putString("url", link.url);
        bundle.putString("header", link.name);
        goToNextScreen(WebViewActivity.class, bundle);
    };

    @Override
    public void initViews(View view) {
        emptyText = view.findViewById(R.id.emptyView);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new BaseRecyclerAdapter.DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
    }

    @Override
    public void setUp() {
        // This call is needed for onCreateOptionsMenu to run and the refresh item to appear.
        setHasOptionsMenu(true);
        emptyText.setText(getLocale("NO_DATA_AVAILABLE"));
        getPresenter().fetchList(getActivity());
        new Handler().postDelayed(() -> handlerBanner(setScreenName()), 100L);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public void setThemeColors() {

    }

    @Override
    public String[] setScreenName() {
        return new String[]{"LIVE_VIEW", "live"};
    }

    @Override
    public LiveFeedPresenter setPresenter() {
        return new LiveFeedPresenter(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_refresh_live, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.refreshLive) {
            // Without a network, the refresh shows a toast and skips the presenter. Either way the
            // item counts as handled.
            if (Utility.hasNetwork(getContext())) {
                getPresenter().fetchListFromServer(getActivity());
            } else {
                showToast(getLocale("PLEASE_CHECK_INTERNET_CONNECTION"));
            }
            return true;
        } else {
            // Returning false leaves other items to other handlers.
            return false;
        }
    }
}

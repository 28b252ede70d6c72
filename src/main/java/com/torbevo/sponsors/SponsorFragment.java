package com.torbevo.sponsors;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.core.base.BaseStickyAdapter;
import com.torbevo.data.SponsorData;

import java.util.List;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

/**
 * Sponsors grouped by sponsor type, with search
 */
public class SponsorFragment extends BaseFragment<SponsorPresenter> implements SponsorContract.View {

    private RecyclerView recyclerView;

    /**
     * Opens the detail screen with the sponsor id under "id", the key SponsorDetailActivity reads.
     */
    private final BaseStickyAdapter.OnClick<SponsorData> listener = data -> {
        Bundle bundle = new Bundle();
        bundle.putString("id", data.sponsorId);
        goToNextScreen(SponsorDetailActivity.class, bundle);
    };

    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit to the SearchView's default handling. The list already
            // follows every keystroke.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Blank or whitespace-only text becomes null, meaning the full list. Other text is
            // trimmed, so "  acme " searches for "acme".
            getPresenter().fetchList(getActivity(), newText.trim().isEmpty() ? null : newText.trim());
            return true;
        }
    };

    @Override
    public int getLayout() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        // The sticky-header adapter needs this layout manager to place its section headers.
        recyclerView.setLayoutManager(new StickyHeaderLayoutManager());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public void setUp() {
        // Without this, onCreateOptionsMenu is not called and the search box never appears.
        setHasOptionsMenu(true);
        getPresenter().fetchList(getActivity(), null);
        // The banner is shown 100 ms after setup, keyed by this screen's name pair.
        new Handler().postDelayed(() -> handlerBanner(setScreenName()), 100);
    }

    @Override
    public SponsorPresenter setPresenter() {
        return new SponsorPresenter(this);
    }

    @Override
    public void setThemeColors() {

    }

    @Override
    public String[] setScreenName() {
        return new String[]{"SPONSOR_LIST_VIEW", "sponsors"};
    }

    @Override
    public void showList(List<SponsorData> list) {
        // A new adapter is built for each result, so every search replaces the whole list and
        // rereads the hide-logos setting.
        SponsorAdapter adapter = new SponsorAdapter(getActivity());
        adapter.setOnClickListener(listener);
        adapter.addAll(list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Reuses the attendee list menu. Its R.id.search item must carry a SearchView action view,
        // or the cast fails.
        inflater.inflate(R.menu.menu_attendeelist, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(queryListener);
    }
}

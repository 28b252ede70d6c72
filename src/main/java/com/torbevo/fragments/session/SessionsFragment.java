/*
 * Lists the sessions selected by the "from" and "id" arguments in a sticky-header RecyclerView and
 * opens SessionDetailActivity when one is tapped. setUp asks SessionPresenter to fetch, and its
 * showList callback builds a fresh adapter each time. The fragment stays registered with
 * ListWatcher from initViews until onDestroyView, and each refreshList call repeats setUp, so the
 * list is fetched again.
 */
package com.torbevo.fragments.session;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.backend.core.base.BaseStickyAdapter;
import com.torbevo.data.ScheduleData;
import com.torbevo.session.ListWatcher;
import com.torbevo.session.SessionDetailActivity;
import com.torbevo.session.SessionListAdapter;

import java.util.List;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

public class SessionsFragment extends BaseFragment<SessionPresenter> implements SessionContract.View, ListWatcher.Watcher {

    private RecyclerView recyclerView;
    private Bundle bundle;
    /**
     * Set true only for the attendees, speakers and maps sources, and sent to the detail screen as
     * "enableClick".
     */
    private boolean isLikeUnlike;

    @Override
    public void initViews(View v) {
        // Registration is paired with the unregister call in onDestroyView.
        ListWatcher.getInstance().registerListener(this);
        recyclerView = v.findViewById(R.id.recyclerView);
        StickyHeaderLayoutManager stickyHeaderLayoutManager = new StickyHeaderLayoutManager();
        recyclerView.setLayoutManager(stickyHeaderLayoutManager);
        recyclerView.addItemDecoration(new BaseRecyclerAdapter.SpaceDecoration(5, true));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public void setUp() {
        bundle = getArguments();
        // Nested scrolling is turned off only when "isFromAbout" is true; a missing flag reads as
        // false.
        if (bundle != null && bundle.getBoolean("isFromAbout")) {
            recyclerView.setNestedScrollingEnabled(false);
        } else {
            recyclerView.setNestedScrollingEnabled(true);
        }
        getPresenter().fetchList(getActivity(), bundle.getString("from"), bundle.getString("id"));
    }

    @Override
    public int getLayout() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public void setThemeColors() {
    }

    @Override
    public SessionPresenter setPresenter() {
        return new SessionPresenter(this);
    }

    @Override
    public void showList(List<ScheduleData> list) {
        SessionListAdapter adapter = new SessionListAdapter(getActivity());
        adapter.showHeaderflag(false);
        adapter.setOnClickListener(onItemClick);
        adapter.addAll(list);
        // Like/unlike is on when no "from" was given. The check below also turns it on for three
        // named sources, and only that check sets isLikeUnlike, so a null "from" enables the
        // adapter but leaves isLikeUnlike false.
        adapter.enableLikeUnlike(bundle.getString("from") == null);
        if ("attendees".equals(bundle.getString("from")) || "speakers".equals(bundle.getString("from")) || "maps".equals(bundle.getString("from"))) {
            adapter.enableLikeUnlike(true);
            isLikeUnlike = true;
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void refreshList() {
        // setUp reads the arguments again and starts a new fetch.
        setUp();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ListWatcher.getInstance().unregisterListener(this);
    }

    /**
     * The local bundle shadows the field. Each tap builds a new bundle holding the serialized
     * ScheduleData and its sessionId.
     */
    private final BaseStickyAdapter.OnClick<ScheduleData> onItemClick = data -> {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        bundle.putBoolean("enableClick", isLikeUnlike);
        bundle.putString("id", data.sessionId);
        goToNextScreen(SessionDetailActivity.class, bundle);
    };
}

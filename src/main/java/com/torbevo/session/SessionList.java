/*
 * Shows schedule sessions in a pager with one page per day. setUp asks the presenter for the day
 * list (by the "id" argument when opened from maps, otherwise by track), and showDate loads those
 * titles into the pager adapter. Each page is a PagerFragment that asks its parent SessionList to
 * build a list adapter for its date. The track id, search query and maps flag stay in fields and
 * are read each time a page's adapter is built, so changing them and notifying the pager rebuilds
 * every page. The fragment registers with ListWatcher in initViews and unregisters in
 * onDestroyView.
 */
package com.torbevo.session;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ccap.R;
import com.torbevo.activity_feed.new_post.TagListener;
import com.torbevo.backend.DateTime;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.core.base.BaseStickyAdapter;
import com.torbevo.data.ScheduleData;
import com.torbevo.data.TagData;

import java.util.ArrayList;
import java.util.List;

/**
 * Sessions paged by day, for a track (track_id), a map location (from=maps, id) or all; for=true picks a session to tag a post
 */
public class SessionList extends BaseFragment<ScheduleListPresenter> implements ScheduleListContract.View, ListWatcher.Watcher {

    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private String trackId;
    private String searchQuery;
    private boolean isFromMaps;
    private boolean isForCheckin;

    /**
     * In check-in mode the tapped session is published through TagListener as a tag of type
     * "session", and the host activity finishes. Otherwise the session id goes under "id" to
     * SessionDetailActivity.
     */
    private final BaseStickyAdapter.OnClick<ScheduleData> onItemClick = data -> {
        if (isForCheckin) {
            TagData tagData = new TagData();
            tagData.tagId = data.sessionId;
            tagData.tagType = "session";
            tagData.tagName = data.name;
            TagListener.getInstance().setTag(tagData);
            getActivity().finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("id", data.sessionId);
            goToNextScreen(SessionDetailActivity.class, bundle);
        }
    };

    @Override
    public void initViews(View view) {
        viewPager = view.findViewById(R.id.viewpager);
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        ListWatcher.getInstance().registerListener(this);
    }

    @Override
    public void setUp() {
        Bundle args = getArguments();
        // When "track_id" is absent, trackId is null and is passed through to the presenter as is.
        trackId = args.getString("track_id");
        // Calling equals on the literal tolerates a missing "from", which counts as not coming
        // from maps.
        isFromMaps = "maps".equals(args.getString("from"));
        isForCheckin = args.getBoolean("for", false);
        // From maps, the day list is built from the "id" argument instead of from the track.
        if (isFromMaps)
            getPresenter().fetchDateListBySessionIds(args.getString("id"), getActivity());
        else
            getPresenter().fetchDateList(trackId, getActivity());
        // The banner is requested 100 ms later through a Handler on the current thread's looper,
        // not inside setUp itself.
        new Handler().postDelayed(() -> handlerBanner(setScreenName()), 100);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_session_list;
    }

    @Override
    public ScheduleListPresenter setPresenter() {
        return new ScheduleListPresenter(this);
    }

    @Override
    public void setThemeColors() {

    }

    @Override
    public String[] setScreenName() {
        return new String[]{"SCHEDULE_LIST_VIEW", "schedule"};
    }

    @Override
    public void showDate(List<String> dates) {
        // Refilling the existing list keeps the adapter's reference to it. notifyDataSetChanged
        // then recreates every page, because getItemPosition returns POSITION_NONE.
        adapter.titleDates.clear();
        adapter.titleDates.addAll(dates);
        adapter.notifyDataSetChanged();
    }

    @Override
    public List<String> fetchTrackList(Context context) {
        return getPresenter().fetchTrackList(context);
    }

    // called by ScheduleListActivity's search box
    public void setSearchQuery(String query) {
        // The query is not applied to any list here. getListAdapter reads it while the pages are
        // rebuilt after this notify.
        searchQuery = query;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in initViews, so ListWatcher stops calling back into a fragment
        // whose views are gone.
        ListWatcher.getInstance().unregisterListener(this);
    }

    // the sessions of one day ("yyyy-MM-dd"); a parent's arrow opens its child sessions below it
    private SessionListAdapter getListAdapter(String date) {
        // A new adapter is built for each page creation. It is preloaded with that day's sessions
        // for the current track, query and maps flag.
        SessionListAdapter listAdapter = new SessionListAdapter(getActivity());
        listAdapter.showHeaderflag(false);
        listAdapter.enableParentChildFunctionality(true);
        // A non-empty search query sets the hide flag for the parent/child behaviour, and an empty
        // or null query clears it.
        listAdapter.setHideParentChildSearch(!TextUtils.isEmpty(searchQuery));
        // position is an Object array: [0] is a String section key, [1] an int index, and [2] an
        // int used only when collapsing. The children are fetched again from the presenter on
        // every toggle.
        listAdapter.setParentReactor((position, parent, show) -> {
            List<ScheduleData> children = getPresenter().fetchChildSessions(parent.sessionId, getActivity());
            // The parent's sessionId is parsed as an int, so it must be numeric or
            // Integer.parseInt throws NumberFormatException.
            listAdapter.changeState(show, Integer.parseInt(parent.sessionId), children.size());
            if (show)
                listAdapter.addInSection((int) position[1], (String) position[0], children);
            else
                listAdapter.removeFromSection((int) position[1], (int) position[2], (String) position[0], children);
        });
        listAdapter.setOnClickListener(onItemClick);
        listAdapter.addAll(getPresenter().fetchList(date, trackId, searchQuery, isFromMaps, getActivity()));
        return listAdapter;
    }

    public class ViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Holds the page titles in "MMM-dd-yyyy" form, the format getItem parses them from.
         */
        private final List<String> titleDates = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // Turns the "MMM-dd-yyyy" title into "yyyy-MM-dd", the form getListAdapter receives as
            // the page's date.
            bundle.putString("date", DateTime.getInstance().formatDateTime(titleDates.get(position), "MMM-dd-yyyy", "yyyy-MM-dd"));
            PagerFragment frag = new PagerFragment();
            frag.setArguments(bundle);
            return frag;
        }

        @Override
        public int getCount() {
            return titleDates.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleDates.get(position);
        }

        // pages are rebuilt on every change (search, likes)
        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes the pager throw away and recreate every page on
            // notifyDataSetChanged, so each page gets a new adapter built from the current fields.
            return POSITION_NONE;
        }
    }

    /**
     * Holds no session data of its own. It must be a child of a SessionList and must have a "date"
     * argument, because onCreateView casts getParentFragment and reads that argument.
     */
    public static class PagerFragment extends Fragment {

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.layout_recyclerview, container, false);
            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            // The list adapter comes from the parent fragment, so the parent's current search
            // query and track apply to this page.
            recyclerView.setAdapter(((SessionList) getParentFragment()).getListAdapter(getArguments().getString("date")));
            return view;
        }
    }
}

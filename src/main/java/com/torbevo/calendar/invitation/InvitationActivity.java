/*
 * Shows meetings in three pages (pending, responded and sent), with a tab strip and a ViewPager
 * kept in step in both directions. Each page is a MeetingFragment. The pager adapter gives it a
 * "type" argument chosen by position, and the fragment asks InvitationPresenter for that type's
 * meetings each time it resumes. The activity registers with ListWatcher in setUp and unregisters
 * in onDestroy. While registered, each refreshList call makes the pager rebuild its fragments, so
 * every page reloads its data.
 */
package com.torbevo.calendar.invitation;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ccap.R;
import com.google.android.material.tabs.TabLayout;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.backend.core.base.BaseStickyAdapter;
import com.torbevo.calendar.MeetingAdapter;
import com.torbevo.calendar.MeetingDetailActivity;
import com.torbevo.data.MeetingData;
import com.torbevo.session.ListWatcher;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

public class InvitationActivity extends BaseActivity<Void> implements ListWatcher.Watcher {

    /**
     * PENDING also serves as the locale key for the first tab's label.
     */
    public static final String PENDING = "PENDING";
    public static final String RESPONDED = "responded";
    public static final String SENT = "sent";
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;

    @Override
    public int getLayout() {
        return R.layout.activity_invitation;
    }

    @Override
    public void initViews() {

        toolbar = findViewById(R.id.toolbar);

        tabLayout = findViewById(R.id.tabs);
        // Tab order here must match the type array in ViewPagerAdapter, because a tab's position
        // is used directly as the page index.
        tabLayout.addTab(tabLayout.newTab().setText(getLocale(PENDING)));
        tabLayout.addTab(tabLayout.newTab().setText(getLocale("RESPONDED")));
        tabLayout.addTab(tabLayout.newTab().setText(getLocale("SENT")));

        viewPager = findViewById(R.id.viewpager);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // Tab taps move the pager and page swipes move the selected tab, so either control keeps
        // the other in step.
        tabLayout.addOnTabSelectedListener(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setCurrentItem(0);

    }

    @Override
    public void setUp() {
        setToolbar(getLocale("INVITATIONS"), true);
        // Registered here and removed in onDestroy; between the two, list changes reach
        // refreshList.
        ListWatcher.getInstance().registerListener(this);
    }

    @Override
    public void setThemeColors() {
        viewsColorList.add(toolbar);
        tabLayout.setTabTextColors(Color.GRAY, getThemeColor());
    }

    @Override
    public void refreshList() {
        // Because getItemPosition returns POSITION_NONE, this drops every page fragment and
        // rebuilds each one through getItem, which reruns its data fetch.
        adapter.notifyDataSetChanged();
    }

    @Override
    public String[] getScreenName() {
        return new String[0];
    }

    @Override
    public Void setPresenter() {
        // The activity's presenter type is Void, so it has none; each fragment holds its own
        // InvitationPresenter.
        return null;
    }

    /**
     * Fragment listing the meetings of one invitation type, newest first.
     */

    public static class MeetingFragment extends BaseFragment<InvitationPresenter> implements InvitationContract.View {
        private RecyclerView recyclerView;

        @Override
        public int getLayout() {
            return R.layout.layout_recyclerview;
        }

        @Override
        public void initViews(View view) {
            recyclerView = view.findViewById(R.id.recyclerView);

            StickyHeaderLayoutManager lm = new StickyHeaderLayoutManager();
            recyclerView.addItemDecoration(new BaseRecyclerAdapter.SpaceDecoration(10, true));
            recyclerView.setLayoutManager(lm);
        }

        @Override
        public void setUp() {
            // A new adapter is built on every call, so a repeated resume replaces the list rather
            // than appending to it. Sorting is done here, with the adapter's own sorting flag
            // turned off.
            MeetingAdapter adapter = new MeetingAdapter(getActivity());
            adapter.sortingRequired(false);
            adapter.showHeaderflag(false);
            List<MeetingData> list =
                    getPresenter().fetchData(getArguments().getString("type"), getActivity());
            Collections.sort(list, new Comparator<MeetingData>() {
                @Override
                public int compare(MeetingData first, MeetingData second) {
                    // Arguments are swapped to sort newest first: a meeting with a later date
                    // compares as smaller and is placed before an earlier one.
                    return second.meetingDate.compareTo(first.meetingDate);
                }
            });
            adapter.addAll(list);
            adapter.setOnClickListener(listClick);
            recyclerView.setAdapter(adapter);

            adapter.notifyDataSetChanged();
        }

        @Override
        public void onResume() {
            super.onResume();
            // Rerunning setUp on every resume rebuilds the adapter from a fresh fetch each time
            // the page returns to the foreground.
            setUp();
        }

        @Override
        public InvitationPresenter setPresenter() {
            return new InvitationPresenter(this);
        }

        @Override
        public void setThemeColors() {

        }

        /**
         * Tapping a meeting opens MeetingDetailActivity with the whole MeetingData passed as the
         * serializable "data" extra.
         */
        private final BaseStickyAdapter.OnClick<MeetingData> listClick = (data) -> {
            Bundle b = new Bundle();
            b.putSerializable("data", data);
            goToNextScreen(MeetingDetailActivity.class, b);
        };
    }

    /**
     * Pager adapter class for refreshing fragment list according to tab selection.
     */

    public class ViewPagerAdapter extends FragmentStatePagerAdapter implements TabLayout.OnTabSelectedListener {


        /**
         * Indexed by page position, so its order must match the tab order set in initViews, and
         * its length must match the 3 returned by getCount.
         */
        String[] type = {
                "PENDING",
                "responded",
                "sent"
        };

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every existing fragment as gone on
            // notifyDataSetChanged, which is what lets refreshList reload all pages.
            return POSITION_NONE;
        }

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public MeetingFragment getItem(int position) {
            // The type for this position travels in the fragment's arguments bundle, which the
            // framework keeps if it recreates the fragment.
            MeetingFragment fragment = new MeetingFragment();
            Bundle b = new Bundle();
            b.putString("type", type[position]);
            fragment.setArguments(b);

            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Tab positions and page positions are the same values, 0 to 2, so the tab index moves
            // the pager directly.
            viewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with setUp, so ListWatcher stops calling refreshList on this
        // activity once it is destroyed.
        ListWatcher.getInstance().unregisterListener(this);
    }
}

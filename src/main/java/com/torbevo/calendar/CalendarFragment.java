/*
 * Shows the user's calendar as tabs for schedule and meetings, each tab with a pager that has one
 * page per date. The presenter loads the data and calls back addTabs and dateList. Selecting a tab
 * asks for that type's dates, which fill the ViewPagerAdapter titles and move the pager to today
 * or the next later date. Each PagerFragment reads the parent's selected tab and its own date to
 * fetch that day's list. refreshList rebuilds titles or tabs on ListWatcher updates, and the
 * button and menu lead to invitations, meeting creation or login.
 */
package com.torbevo.calendar;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.ccap.R;
import com.google.android.material.tabs.TabLayout;
import com.torbevo.Utils.Utility;
import com.torbevo.activities.LoginActivity;
import com.torbevo.backend.DateTime;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.backend.core.base.BaseStickyAdapter;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.backend.db.dao.LocaleDAO;
import com.torbevo.calendar.invitation.InvitationActivity;
import com.torbevo.data.MeetingData;
import com.torbevo.data.ScheduleData;
import com.torbevo.prefs.Preferences;
import com.torbevo.session.ListWatcher;
import com.torbevo.session.SessionDetailActivity;
import com.torbevo.session.SessionListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

public class CalendarFragment extends BaseFragment<CalendarPresenter> implements CalendarContract.View,
        View.OnClickListener, ListWatcher.Watcher {

    /**
     * These defaults are replaced with localized text in initViews. Tab labels are compared with
     * MY_SCHEDULE, here and in PagerFragment, to tell schedule tabs from meeting tabs.
     */
    private static String MY_MEETING = "My Meetings";
    private static String MY_SCHEDULE = "My Schedule";
    private TabLayout tablayout;
    private ViewPager viewPager;
    private Button btnInvitation;
    private RecyclerView recyclerView;
    /**
     * Set in setUp from the event setting; it also decides whether the add menu item is shown.
     */
    private boolean canCreateMeeting = false;
    private ViewPagerAdapter adapter;
    public TextView emptyView;
    public View fragView;
    private PagerTabStrip pagerTabStrip;

    @Override
    public void setThemeColors() {
        viewsColorList.add(btnInvitation);
        tablayout.setTabTextColors(Color.GRAY, getThemeColor());
    }

    @Override
    public void initViews(View fragView) {

        MY_MEETING = getLocale("MY_MEETING");
        MY_SCHEDULE = getLocale("MY_SCHEDULE");
        this.fragView = fragView;
        btnInvitation = fragView.findViewById(R.id.invitationBtn);
        tablayout = fragView.findViewById(R.id.tabs);
        viewPager = fragView.findViewById(R.id.viewpager);
        pagerTabStrip = fragView.findViewById(R.id.pager_header);

        // The TabLayout's first child holds the tab views. Giving it a 2 by 1 divider drawable
        // with 10 pixels of padding draws a thin line between the tabs.
        View childView = tablayout.getChildAt(0);
        if (childView instanceof LinearLayout) {
            LinearLayout ll = (LinearLayout) childView;
            ll.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(getResources().getColor(R.color.colorTabIndicator));
            drawable.setSize(2, 1);

            ll.setDividerPadding(10);
            ll.setDividerDrawable(drawable);
        }


        adapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);

        tablayout.addOnTabSelectedListener(tabListener);
        emptyView = fragView.findViewById(R.id.emptyView);

    }

    @Override
    public void setUp() {
        setHasOptionsMenu(true);
        getPresenter().loadDataFromServer(getActivity());
        // Meeting creation is enabled only when the event value enbaleCreateMeeting equals y,
        // ignoring case.
        canCreateMeeting = EventDAO.getInstance(getContext()).
                getValue("enbaleCreateMeeting").equalsIgnoreCase("y");
        btnInvitation.setText(getLocale("VIEW_INVITATION"));

        if (canCreateMeeting) btnInvitation.setVisibility(View.VISIBLE);
        else btnInvitation.setVisibility(View.GONE);

        // The banner is set up 100 ms after setup, using the screen names from setScreenName.
        new Handler().postDelayed(() -> handlerBanner(setScreenName()), 100);
    }

    @Override
    public void handleListeners(boolean status) {
        super.handleListeners(status);
        // Registers with ListWatcher whatever the status value is; onDestroyView unregisters it.
        ListWatcher.getInstance().registerListener(this);
        btnInvitation.setOnClickListener(this);
    }

    @Override
    public CalendarPresenter setPresenter() {
        return new CalendarPresenter(this);
    }

    @Override
    public void addTabs(List<Class> data) {

        // The tab strip is shown only when more than one data type exists. The tabs are still
        // added, so that the selected tab can tell PagerFragment which type to show. Adding the
        // first tab selects it, which fires tabListener.
        tablayout.setVisibility(data.size() > 1 ? View.VISIBLE : View.GONE);
        for (Class clas : data) {
            tablayout.addTab(tablayout.newTab().setText(clas == ScheduleData.class ? MY_SCHEDULE : MY_MEETING));
        }
    }

    @Override
    public void dateList(List<String> data) {
        // Today in the MMM-dd-yyyy title format, so it can be matched against the page titles.
        String currentDate = DateTime.getInstance().formatDateTime(DateTime.getInstance().currentTime(),
                "yyyy-MM-dd", "MMM-dd-yyyy");


        // When the selected type has no dates, the tabs are cleared and the presenter loads the
        // data again, which adds the tabs again.
        if (data.isEmpty()) {
            tablayout.removeAllTabs();
            getPresenter().loadData(getActivity());
        } else {
            List<String> title = new ArrayList<>();
            int findPos = 0;
            for (int i = 0; i < data.size(); i++) {
                title.add(DateTime.getInstance().formatDateTime(data.get(i), "yyyy-MM-dd", "MMM-dd-yyyy"));
            }

            adapter.addTitles(title);

            if (title.contains(currentDate)) {
                findPos = title.indexOf(currentDate);
                int finalIndex = findPos;
                // Posting defers the page change until the pager has taken in the new titles;
                // notifyDataSetChanged then rebuilds the pages.
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(finalIndex);
                        adapter.notifyDataSetChanged();
                    }
                }, 0);
            } else {
                // today has no entry: select the first date that follows it
                List<String> formatedList = new ArrayList<>();
                // Each title is turned into yyyyMMdd so that sorting the strings orders them by
                // date; today is then added to the same list.
                for (; findPos < title.size(); findPos++)
                    formatedList.add(DateTime.getInstance().formatDateTime(title.get(findPos), "MMM-dd-yyyy", "yyyyMMdd"));

                currentDate = DateTime.getInstance().formatDateTime(currentDate, "MMM-dd-yyyy", "yyyyMMdd");
                formatedList.add(currentDate);
                Collections.sort(formatedList);
                int pos = formatedList.indexOf(currentDate);
                // The page is moved only when today sorts strictly between the first and last
                // dates. The entry after today is the next later date, which is converted back to
                // a title to find its index. Example: with titles at indexes 0, 1 and 2 and today
                // falling between the second and third, the sorted list is first, second, today,
                // third. That gives pos 2, so the third date, index 2, is shown.
                if (pos != formatedList.size() - 1 && pos != 0) {
                    viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(title.indexOf(DateTime.getInstance().formatDateTime(formatedList.get(pos + 1), "yyyyMMdd", "MMM-dd-yyyy")));
                            adapter.notifyDataSetChanged();
                        }
                    }, 0);

                }
            }
            // Rebuilds the pages at once; the posted runnables change the page afterwards.
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void showInvitationBtn() {
        btnInvitation.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshList() {
        // There are three cases. No tab types left empties the screen. An unchanged tab count
        // refreshes the dates of the selected tab. A changed count rebuilds the tabs through
        // loadData and then sets the pager to the previously selected tab position.
        int count = getPresenter().fetchTabCount(getActivity());
        if (count == 0) {
            tablayout.removeAllTabs();
            showEmptyView("");
            return;
        }
        if (count == tablayout.getTabCount()) {
            Class clas = tablayout.getTabAt(tablayout.getSelectedTabPosition()).getText().equals(MY_SCHEDULE)
                    ? ScheduleData.class : MeetingData.class;
            List<String> data = getPresenter().fetchDateList(getActivity(), clas);
            List<String> title = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                title.add(DateTime.getInstance().formatDateTime(data.get(i), "yyyy-MM-dd", "MMM-dd-yyyy"));
            }
            adapter.addTitles(title);
            adapter.notifyDataSetChanged();
        } else {
            hideEmptyView();
            int currentTab = tablayout.getSelectedTabPosition();
            tablayout.removeAllTabs();
            getPresenter().loadData(getActivity());
            viewPager.setCurrentItem(currentTab);
        }
    }

    private final TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Selecting a tab asks the presenter for that type's dates;
            // CalendarPresenter.showDateList is what hands a date list to dateList.
            Class clas = tab.getText().equals(MY_SCHEDULE) ? ScheduleData.class : MeetingData.class;
            getPresenter().fetchDate(getActivity(), clas);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invitationBtn:
                // Invitations need a stored attendee id. Without one, the user goes to login with
                // from and for extras that name this screen and the invitation list.
                if (Preferences.getInstances(getActivity()).getAttendeeId() != null) {
                    goToNextScreen(InvitationActivity.class, null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "mycalendar");
                    bundle.putString("for", "ViewAllInvitation");
                    goToNextScreen(LoginActivity.class, bundle);
                }
                break;
        }
    }

    /**
     * Holds the page titles in MMM-dd-yyyy form; addTitles replaces them, and callers call
     * notifyDataSetChanged afterwards so the pages are rebuilt.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {

        private PagerFragment frag;
        private List<String> titleDates = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Bundle bundle = new Bundle();

            // The title is converted back to yyyy-MM-dd for the page's date argument, which
            // PagerFragment uses to fetch that day's list.
            bundle.putString("date", DateTime.getInstance().formatDateTime(titleDates.get(position),
                    "MMM-dd-yyyy", "yyyy-MM-dd"));
            bundle.putBoolean("isFromCalendar", true);

            frag = new PagerFragment();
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

        public void addTitles(List<String> data) {
            titleDates.clear();
            titleDates.addAll(data);
        }

        @Override
        public int getItemPosition(Object object) {
            // Causes adapter to reload all Fragments when
            // notifyDataSetChanged is called
            return POSITION_NONE;
        }

    }

    /**
     * One page of the pager. Apart from its date argument it keeps no choice of its own, and it
     * works out the data type from the parent's selected tab each time its view is built.
     */
    public static class PagerFragment extends Fragment {

        private RecyclerView recyclerView;
        private SessionListAdapter listAdapter;
        private MeetingAdapter meetingAdapter;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.layout_recyclerview, container, false);

            recyclerView = view.findViewById(R.id.recyclerView);

            StickyHeaderLayoutManager layoutManager = new StickyHeaderLayoutManager();
            recyclerView.setLayoutManager(layoutManager);
            // add spacing between the list sections
            recyclerView.addItemDecoration(new BaseRecyclerAdapter.SpaceDecoration(0, true));

            Bundle bundle = getArguments();

            String date = bundle.getString("date");
            // The parent fragment is cast to CalendarFragment, so this page only works when hosted
            // inside it.
            TabLayout tabLayout = ((CalendarFragment) getParentFragment()).tablayout;

            // With no selected tab there is nothing to show: the parent displays its empty view,
            // and this page returns the base Fragment view instead of the list layout.
            if (tabLayout.getTabAt(tabLayout.getSelectedTabPosition()) == null) {
                ((CalendarFragment) getParentFragment()).showEmptyView("");
                return super.onCreateView(inflater, container, savedInstanceState);
            }

            Class clas = tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText().equals(MY_SCHEDULE)
                    ? ScheduleData.class : MeetingData.class;

            // Schedule pages use SessionListAdapter with likes, headers and add-to-calendar turned
            // off, while meeting pages use MeetingAdapter. Both read the day's items through the
            // parent's presenter.
            if (clas == ScheduleData.class) {
                listAdapter = new SessionListAdapter(getActivity());
                listAdapter.setOnClickListener(onItemClick);
                listAdapter.enableLikeUnlike(false);
                listAdapter.showHeaderflag(false);
                listAdapter.setDisableAddToCalendar(true);
                listAdapter.addAll((Collection<ScheduleData>) ((CalendarFragment) getParentFragment()).getPresenter().
                        fetchList(getActivity(), date, clas));
                recyclerView.setAdapter(listAdapter);
            } else if (clas == MeetingData.class) {

                meetingAdapter = new MeetingAdapter(getActivity());
                meetingAdapter.addAll(((CalendarFragment) getParentFragment()).getPresenter().
                        fetchList(getActivity(), date, clas));
                meetingAdapter.setOnClickListener(onMeetingItemClick);
                meetingAdapter.showHeaderflag(false);
                recyclerView.setAdapter(meetingAdapter);
            }

            return view;
        }

        /**
         * Brings the session detail to the front, passing the whole item, its session id and a
         * flag saying it came from the calendar.
         */
        private final BaseStickyAdapter.OnClick<ScheduleData> onItemClick = data -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", data);
            bundle.putString("id", data.sessionId);
            bundle.putBoolean("isFromCal", true);
            ((CalendarFragment) getParentFragment()).bringActivityToFront(SessionDetailActivity.class, bundle);
        };

        private final BaseStickyAdapter.OnClick<MeetingData> onMeetingItemClick = data -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", data);
            ((CalendarFragment) getParentFragment()).goToNextScreen(MeetingDetailActivity.class, bundle);
        };

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_send_message, menu);
        // The add item appears only when meeting creation is enabled.
        menu.findItem(R.id.add).setVisible(canCreateMeeting);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The null data extra is what MeetingActivity receives from here; the login path sends the
        // same bundle with from and for extras added.
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", null);
        switch (item.getItemId()) {
            case R.id.add:
                // Creating a meeting needs a network, then a login, then a visible attendee
                // account. Each failed check shows a message or the login screen instead.
                if (Utility.hasNetwork(getContext())) {
                    if (getPresenter().isLogin(getActivity())) {
                        if (!Utility.isAttendeeHidden(getActivity())) {
                            goToNextScreen(MeetingActivity.class, bundle);
                        } else {
                            Toast.makeText(getActivity(), getLocale("PLEASE_UNHIDE_YOUR_ACCOUNT"),Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        bundle.putString("from", "mycalendar");
                        bundle.putString("for", "Meeting");
                        goToNextScreen(LoginActivity.class, bundle);
                    }
                } else
                    showToast(LocaleDAO.getInstance(getContext()).
                            getValue("PLEASE_CHECK_INTERNET_CONNECTION"));
                break;
            default:
                return false;
        }


        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in handleListeners, so ListWatcher stops calling this view
        // once it is destroyed.
        ListWatcher.getInstance().unregisterListener(this);
    }

    @Override
    public void showEmptyView(String s) {
        // The string argument is not used. Both this method and hideEmptyView pass the pager and
        // emptyView to the base helper, differing only in the show flag.
        showEmptyView(fragView, viewPager, emptyView, true);
    }

    private void hideEmptyView() {
        showEmptyView(fragView, viewPager, emptyView, false);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_calendar;
    }

    @Override
    public String[] setScreenName() {
        // Screen names used by the banner set up in setUp.
        return new String[]{"MEETING_LIST_VIEW", "mycalendar"};
    }


}

/*
 * Hosts a two-page chat screen, with a "RECENT" and a "CONTACT" tab, each page a ChatFragment, and
 * links a TabLayout, a search box and pull-to-refresh to those pages. The last search text is kept
 * in the fragment and handed to whichever page is showing, both when the text changes and when a
 * tab is picked. A refresh asks the presenter to fetch friends. The presenter's onFriendFetch
 * callback rebuilds the pager and stops the spinner on the main thread. Incoming messages,
 * presence changes and friend requests only re-notify the adapter so the pages redraw.
 */
package com.torbevo.chat;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerTitleStrip;
import androidx.viewpager.widget.ViewPager;

import com.ccap.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.torbevo.Utils.Utility;
import com.torbevo.attendee.AttendeeActivity;
import com.torbevo.backend.BasePagerAdapter;
import com.torbevo.chat.base.ChatBaseFragment;
import com.torbevo.chat.base.Request;
import com.torbevo.data.ChatMessage;
import com.torbevo.data.FriendData;

import java.util.List;

public class FriendMainFragment extends ChatBaseFragment<ChatMainPresenter> implements ChatMainContract.View, SwipeRefreshLayout.OnRefreshListener {

    private ViewPager          viewPager;
    private ChatPagerAdapter   adapter;
    private FloatingActionButton    floatingActionButton;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Main-looper handler created in initViews; onFriendFetch posts through it so the pager
     * rebuild and spinner stop run on the UI thread, whatever thread delivers the callback.
     */
    private Handler handler;
    private TabLayout tabLayout;

    @Override
    public void setThemeColors() {
        // Unselected tabs are drawn gray and the selected tab in the current theme color.
        tabLayout.setTabTextColors(Color.GRAY, getThemeColor());
    }

    @Override
    public void initViews(View v) {
        viewPager = v.findViewById(R.id.viewpager);
        floatingActionButton = v.findViewById(R.id.newFeedBtn);
        swipeRefresh = v.findViewById(R.id.swipeRefresh);
        tabLayout = v.findViewById(R.id.tabLayout);
        tabLayout.setVisibility(View.VISIBLE);

        // When the TabLayout's first child is a LinearLayout, a divider is drawn between its
        // children in the tab-indicator color, inset 10 px from each end.
        View root = tabLayout.getChildAt(0);
        if (root instanceof LinearLayout) {
            ((LinearLayout) root).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(getResources().getColor(R.color.colorTabIndicator));
            // The drawable's intrinsic size, 2 px wide and 1 px high, sets the divider's thickness
            // between tabs.
            drawable.setSize(2, 1);
            ((LinearLayout) root).setDividerPadding(10);
            ((LinearLayout) root).setDividerDrawable(drawable);
        }

        PagerTitleStrip pagerTitleStrip = v.findViewById(R.id.pager_header);
        pagerTitleStrip.setVisibility(View.GONE);
        floatingActionButton.setVisibility(View.GONE);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void setUp() {
        setPagerAdapter();
        setHasOptionsMenu(true);
        // Screen-name handling is delayed by 100 ms through a handler on the calling thread's
        // looper rather than run inline.
        new Handler().postDelayed(()-> handlerBanner(setScreenName()), 100);
    }

    @Override
    public ChatMainPresenter setPresenter() {
        return new ChatMainPresenter(this);
    }

    /**
     * Builds a fresh adapter with the two titles in page order (0 = RECENT, 1 = CONTACT) and binds
     * it to the ViewPager and TabLayout; also called again after every friend fetch.
     */
    private void setPagerAdapter() {
        adapter = new ChatPagerAdapter(getChildFragmentManager());
        adapter.addTitles(getLocale("RECENT"));
        adapter.addTitles(getLocale("CONTACT"));
        viewPager.addOnPageChangeListener(adapter);
        viewPager.setAdapter(adapter);
        // Opens on page 1 (CONTACT) when arriving from login, otherwise on page 0.
        viewPager.setCurrentItem(getCurrentItemPosition());
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The page is switched before getCurrentFragment is called, so the search lands on
                // the newly selected page rather than the one being left.
                viewPager.setCurrentItem(tab.getPosition());
                ChatFragment currentFragment = getCurrentFragment();
                // Reapplies the stored search to the new page; an empty query is sent as null so
                // that page shows no filter.
                if(!query.equalsIgnoreCase("")){
                    currentFragment.setSearch(query);
                } else{
                    currentFragment.setSearch(null);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    @Override
    public void handleListeners(boolean isUnregister) {
        super.handleListeners(isUnregister);
        swipeRefresh.setOnRefreshListener(this);
    }

    private int getCurrentItemPosition() {
        // A "from" argument equal to "login" selects index 1; any other value, or no arguments at
        // all, gives 0.
        if( getArguments() != null && getArguments().getString("from").equals( "login" ) ) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_main_activity_feed;
    }

    //Function used for setting screen name

    @Override
    public String[] setScreenName() {
        return new String[]{"", "chat"};
    }

    public ChatFragment getCurrentFragment() {
        // Asks the adapter for the fragment at the ViewPager's current index and casts it to
        // ChatFragment.
        return (ChatFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
    }

    @Override
    public void onRefresh() {
        // With a page available, the fetch result comes back through onFriendFetch, which stops
        // the spinner; without one, the spinner is stopped here.
        if(getCurrentFragment()!=null) {
            getPresenter().fetchFriends(getActivity(), true, null, false);
        }else{
            hideSwipeRefresh(false);
        }
    }

    @Override
    public void onFriendFetch(List<FriendData> friendData) {
        // Two separate posts on the same handler run in order, so the pager is rebuilt before the
        // refresh indicator is cleared.
        handler.post(()-> setPagerAdapter());
        handler.post(()-> hideSwipeRefresh(false));
    }

    public void hideSwipeRefresh(boolean isRefresh) {
        // The argument is the refreshing state to show; every caller here passes false to stop the
        // spinner.
        swipeRefresh.setRefreshing(isRefresh);
    }

    @Override
    public void onMessageReceived(ChatMessage chatMessage) {
        update();
    }

    @Override
    public void presence() {
        update();
    }

    /**
     * Creates the pages and turns pull-to-refresh off while the pager is being swiped.
     */
    public class ChatPagerAdapter extends BasePagerAdapter {
        private Fragment frag;
        /**
         * Index of the last selected page, updated in onPageSelected; starts at 0.
         */
        private int position = 0;

        public ChatPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Bundle bundle = new Bundle();
            // Page 0 gets CONTACTS=false and page 1 gets CONTACTS=true; that flag is the only
            // difference between the two ChatFragments.
            bundle.putBoolean("CONTACTS", i==0?false:true);
            frag = new ChatFragment();
            frag.setArguments(bundle);
            return frag;
        }

        private void enableDisableSwipeRefresh(boolean enable) {
            if (swipeRefresh != null) {
                swipeRefresh.setEnabled(enable);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            // Looks up the fragment at the last selected index. Pull-to-refresh is enabled only in
            // SCROLL_STATE_IDLE, so the refresh gesture is off while a page is being dragged or
            // settling.
            Fragment fragment = (Fragment)adapter.instantiateItem(viewPager, position );
            if(fragment instanceof ChatFragment){
                enableDisableSwipeRefresh( ( state == ViewPager.SCROLL_STATE_IDLE ) );
            }
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            this.position = position;
        }
    }

    public void update() {
        // Makes the ViewPager re-query the adapter so the pages reflect new messages, presence or
        // requests.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestSentOrAccept(Request request) {
        super.onRequestSentOrAccept(request);
        update();
    }

    /**
     * Last non-empty search text, or "" when the search box is cleared; read by the tab listener
     * to reapply the search after a tab switch.
     */
    String query = "";
    private final SearchView.OnQueryTextListener querylistener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String query)
        {
            ChatFragment currentFragment = getCurrentFragment();
            if(currentFragment!=null) {
                // Non-empty text filters the visible page and is remembered; empty text clears
                // both the stored query and the page's filter (null). Nothing changes if no page
                // is available.
                if (!query.equals("")) {
                    currentFragment.setSearch(query);
                    FriendMainFragment.this.query = query;
                } else {
                    FriendMainFragment.this.query = "";
                    currentFragment.setSearch(null);
                }
            }
            // Returning true marks the change as handled by this listener.
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {return false;}
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_chat, menu);

        /*get search view search manager*/
        MenuItem item= menu.findItem(R.id.searchChat);
        SearchView searchView= (SearchView) MenuItemCompat.getActionView(item);
        SearchManager searchManager= (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Search configuration comes from the hosting activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(querylistener);

        /*set search and add visibility*/
        boolean vis= !Utility.isAttendeeHidden(getActivity());
        menu.findItem(R.id.searchChat).setVisible(vis);
        menu.findItem(R.id.addChat).setVisible(vis);
    }

    /*
     * open add contact screen
     * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.addChat) {
            Bundle bundle= new Bundle();
            bundle.putBoolean("friendFragment",true);
            // Opens AttendeeActivity with friendFragment=true to add a contact.
            goToNextScreen(AttendeeActivity.class,bundle);
            return true;
        }
        // Other menu items return false so they are not consumed here.
        return false;
    }
}

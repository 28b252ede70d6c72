/*
 * Shows the activity feed in two tabs, all posts and the user's own posts, each a FeedFragment,
 * with pull-to-refresh and a new-post button. It registers with FeedWatcher in setUp and
 * unregisters in onDestroy, and passes comment and status changes on to the tabs. Refresh and
 * delete both rebuild the pager adapter. That creates fresh tab fragments, so both lists reload
 * while the selected tab stays the same.
 */
package com.torbevo.activity_feed;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.ccap.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.torbevo.Utils.Utility;
import com.torbevo.activities.LoginActivity;
import com.torbevo.activity_feed.new_post.PostStatusActivity;
import com.torbevo.backend.BasePagerAdapter;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.data.AFData;
import com.torbevo.prefs.Preferences;

public class ActivityFeedMainFragment extends BaseFragment<Void> implements FeedFragment.EnableSwipeForPageUp, FeedWatcher.IFeedWatcher, SwipeRefreshLayout.OnRefreshListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private SwipeRefreshLayout swipeRefresh;
    private FloatingActionButton newFeedBtn;
    private BasePagerAdapter adapter;

    @Override
    public int getLayout() {
        return R.layout.layout_main_activity_feed;
    }

    @Override
    public void initViews(View view) {
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabLayout);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        newFeedBtn = view.findViewById(R.id.newFeedBtn);
        tabLayout.setVisibility(View.VISIBLE);
        view.findViewById(R.id.pager_header).setVisibility(View.GONE);
    }

    @Override
    public void setThemeColors() {
        tabLayout.setTabTextColors(Color.GRAY, getThemeColor());
    }

    @Override
    public void setUp() {
        setPagerAdapter();
        FeedWatcher.getInstance().register(this);
        // The banner for the "activity_feed" screen name is shown 100 ms after setUp, not during
        // it.
        new Handler().postDelayed(() -> handlerBanner(setScreenName()), 100);
    }

    @Override
    public void handleListeners(boolean register) {
        super.handleListeners(register);
        swipeRefresh.setOnRefreshListener(this);
        newFeedBtn.setOnClickListener(v -> newPost());
    }

    @Override
    public Void setPresenter() {
        return null;
    }

    @Override
    public String[] setScreenName() {
        return new String[]{"", "activity_feed"};
    }

    // ALL POSTS and MY POSTS tabs; rebuilding them reloads both lists
    private void setPagerAdapter() {
        // The current tab is read before the new adapter replaces the old one, so the user stays
        // on the same tab after a rebuild.
        int current = viewPager.getCurrentItem();
        adapter = new BasePagerAdapter(getChildFragmentManager());
        adapter.addFragment(feedFragment(true));
        adapter.addFragment(feedFragment(false));
        adapter.addTitles(getLocale("ALL_POSTS"));
        adapter.addTitles(getLocale("MY_POSTS"));
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(current);
        // The tabs are bound again after each rebuild, so their titles come from the new adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    private FeedFragment feedFragment(boolean allPosts) {
        Bundle bundle = new Bundle();
        // True builds the all-posts tab at index 0, and false builds the my-posts tab at index 1.
        bundle.putBoolean("ALL POSTS", allPosts);
        FeedFragment fragment = new FeedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private FeedFragment getFeedFragment(int position) {
        // Casts whatever the adapter gives back for that position; both pages are FeedFragments,
        // so the cast holds.
        return (FeedFragment) adapter.instantiateItem(viewPager, position);
    }

    private void newPost() {
        // A null attendee id means no one is logged in. The login screen opens with from and for
        // extras naming this feed and the post action.
        if (Preferences.getInstances(getActivity()).getAttendeeId() == null) {
            Bundle bundle = new Bundle();
            bundle.putString("from", "activity_feed");
            bundle.putString("for", "postStatus");
            goToNextScreen(LoginActivity.class, bundle);
        } else if (Utility.isAttendeeHidden(getActivity())) {
            showToast(getLocale("PLEASE_UNHIDE_YOUR_ACCOUNT"));
        } else {
            goToNextScreen(PostStatusActivity.class, null);
        }
    }

    // called by a tab once the server has deleted the post
    public void deleteFeed(AFData afData) {
        // Rebuilding both tabs drops the deleted post from whichever list showed it.
        setPagerAdapter();
    }

    @Override
    public void onRefresh() {
        setPagerAdapter();
        // The spinner stops at once, while the new tabs load their lists on their own.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void setFlagRefresh(boolean flagRefresh) {
        // Tabs call this to switch pull-to-refresh on or off.
        swipeRefresh.setEnabled(flagRefresh);
    }

    // comments made in the photo gallery carry no statusData, which FeedAdapter needs
    @Override
    public void updateCommentPosition(AFData afData, int position) {
        if (afData.statusData != null)
            getFeedFragment(viewPager.getCurrentItem()).updateComment(afData, position);
    }

    @Override
    public void onUpdateStatus(AFData afData) {
        // Every tab receives the status change, since one post can appear in both lists.
        for (int i = 0; i < adapter.getCount(); i++)
            getFeedFragment(i).updateStatus(afData);
    }

    // the liked row and the tables are already updated by LikeCommentFunctionality
    @Override
    public void onFeedLike(AFData afData) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setUp.
        FeedWatcher.getInstance().unregister(this);
    }
}

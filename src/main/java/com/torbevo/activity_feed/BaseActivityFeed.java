/*
 * Hosts a single activity feed inside a pager and tab bar that the subclass supplies. On creation
 * it starts the presenter's fetch for the subclass's type and id, caches the three feed views, and
 * registers with the shared FeedWatcher. When onInfoFetch runs, it adds one tab and one
 * FeedFragment page for that type and id. Comment updates broadcast by the watcher go to the page
 * now shown, and the registration is dropped in onDestroy.
 */
package com.torbevo.activity_feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torbevo.activities.Gridhome;
import com.torbevo.activity_feed.common.AFBasePresenter;
import com.torbevo.activity_feed.common.IAFBaseView;
import com.torbevo.backend.BasePagerAdapter;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.data.AFData;

abstract public class BaseActivityFeed<Presenter> extends BaseActivity<Presenter> implements IAFBaseView, FeedWatcher.IFeedWatcher {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AFBasePresenter) getPresenter()).fetchAFForThis(this, typeAndId()[0], typeAndId()[1]);
        // getFeedViews must return the ViewPager, its BasePagerAdapter and the TabLayout in
        // exactly this order, or these casts throw ClassCastException.
        viewPagerFromChild = (ViewPager) getFeedViews()[0];
        pagerAdapter = ((BasePagerAdapter) getFeedViews()[1]);
        tabLayoutFromChild = (TabLayout) getFeedViews()[2];
        // This is paired with unregister in onDestroy; the watcher list is static, so a missed
        // unregister would keep a reference to this activity.
        FeedWatcher.getInstance().register(this);
    }

    @Override public void onInfoFetch() {

        // The feed is built only for a logged-in user with the "activity_feed" menu enabled;
        // otherwise the pager is left untouched.
        if (((AFBasePresenter) getPresenter()).isLogin(this) && ((AFBasePresenter) getPresenter()).isMenuEnabled(this,"activity_feed")) {
            try {
                // Tab and page listeners are wired only if the adapter already holds a page, so
                // with an empty adapter the tab is added without being synced to the pager.
                if (pagerAdapter.getCount() >= 1) {
                    tabLayoutFromChild.setVisibility(View.VISIBLE);
                    tabLayoutFromChild.addOnTabSelectedListener(pagerAdapter);
                    viewPagerFromChild.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutFromChild));
                }

                tabLayoutFromChild.addTab(tabLayoutFromChild.newTab().setText(getLocale("ALL_POSTS")));

                FeedFragment feedFragment = new FeedFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id", typeAndId()[1]);
                bundle.putString("type", typeAndId()[0]);
                // singleFeed set to true makes FeedFragment skip the hidden-account prompt and
                // pass that flag to its first presenter fetch.
                bundle.putBoolean("singleFeed", true);

                feedFragment.setArguments(bundle);

                pagerAdapter.addFragment(feedFragment);
                viewPagerFromChild.setVisibility(View.VISIBLE);
                pagerAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override public void updateCommentPosition(AFData afdata, int position) {
        FeedFragment feedFragment = getCurrentFragment();
        if (feedFragment != null) {
            feedFragment.updateComment(afdata, position);
        }
    }

    /**
     * The cast assumes every page the adapter holds is a FeedFragment.
     */
    private FeedFragment getCurrentFragment() {
        return (FeedFragment) pagerAdapter.instantiateItem(viewPagerFromChild, viewPagerFromChild.getCurrentItem());
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        FeedWatcher.getInstance().unregister(this);
    }

    public abstract Object[] getFeedViews();
    public abstract String[] typeAndId();

    private TabLayout tabLayoutFromChild;
    private ViewPager viewPagerFromChild;
    private BasePagerAdapter pagerAdapter;


    // Returns to the home grid, clearing the activities above it
    public void directGoToGridhome()
    {
        Intent intent = new Intent(this, Gridhome.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing Gridhome instance on the back stack and
        // removes the activities above it, and finish also closes this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onFeedLike(AFData afData) {

    }@Override
    public void onUpdateStatus(AFData data) {

    }
}

/*
 * Shows one speaker's profile header and a pager of pages about the speaker, and gives
 * BaseActivityFeed the feed type and id plus the pager views. setUp reads the speaker id and asks
 * the presenter to fetch it. The presenter then calls the set* methods to fill the header, and
 * addTabs and setFragmentCount to build the pager. The tab strip starts hidden and is shown only
 * when there is more than one page; with no pages, an empty view replaces the pager. Every page
 * gets the same argument bundle, including the speaker data held by the presenter.
 */
package com.torbevo.speaker;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.annimon.stream.Stream;
import com.ccap.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;
import com.torbevo.Utils.Utility;
import com.torbevo.activity_feed.BaseActivityFeed;
import com.torbevo.backend.BasePagerAdapter;
import com.torbevo.data.SpeakerData;

import java.util.List;

/**
 * Speaker profile with its About tab (and the feed tab BaseActivityFeed adds)
 */
public class SpeakerDetailActivity extends BaseActivityFeed<SpeakerDetailPresenter> implements SpeakerDetailContract.View {

    private String speakerId;
    private TextView txtName, txtTitle, txtCompany, txtInitials, emptyView;
    private SimpleDraweeView image;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;

    @Override
    public int getLayout() {
        return R.layout.activity_profile_detail;
    }

    @Override
    public void initViews() {
        txtName = findViewById(R.id.profile_name);
        txtTitle = findViewById(R.id.profile_title);
        txtCompany = findViewById(R.id.profile_company);
        txtInitials = findViewById(R.id.initials_textView);
        image = findViewById(R.id.profile_image);
        emptyView = findViewById(R.id.emptyView);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        // Hidden here; setFragmentCount shows the strip only when the count is above one.
        tabLayout.setVisibility(View.GONE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getThemeColor());
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_left_arrow_button);
    }

    @Override
    public void setUp() {
        // The "id" extra is read with no check, and a missing id goes to the presenter as null.
        speakerId = getBundle().getString("id");
        setToolbar();
        getPresenter().fetchSpeaker(speakerId, this);
    }

    @Override
    public SpeakerDetailPresenter setPresenter() {
        return new SpeakerDetailPresenter(this);
    }

    @Override
    public void setThemeColors() {
        // Unselected tabs are gray and the selected tab uses the theme colour.
        tabLayout.setTabTextColors(Color.GRAY, getThemeColor());
    }

    @Override
    public String[] getScreenName() {
        // Unlike the two-element list names, this one adds the speaker id as a third element.
        return new String[]{"SPEAKER_DETAIL_VIEW", "speaker_detail", speakerId};
    }

    @Override
    public void setSpeakerName(String name) {
        txtName.setText(name);
    }

    @Override
    public void setTitle(String title) {
        showText(txtTitle, title);
    }

    @Override
    public void setCompany(String company) {
        showText(txtCompany, company);
    }

    @Override
    public void setImage(SpeakerData data) {
        // The speaker's image is hidden only when the event's "hide_speaker_images" value is
        // exactly "y".
        Utility.setImage(data.firstName, data.lastName, data.image, txtInitials, image,
                getPresenter().getEventElement(this, "hide_speaker_images").equals("y"));
    }

    @Override
    public void setSpeakerImage(String url) {
        // No name or initials view is given, and the hide flag is false, so this URL is shown
        // whatever the hide-images setting is.
        Utility.setImage(null, null, url, null, image, false);
    }

    @Override
    public void setInitials(String initials) {
        txtInitials.setText(initials);
    }

    @Override
    public void addTabs(List<String> tabs) {
        // Each call appends tabs and clears nothing, so calling it twice doubles the strip.
        for (String tab : tabs)
            tabLayout.addTab(tabLayout.newTab().setText(tab));
    }

    @Override
    public void setFragmentCount(int count, List<Fragment> fragmentList) {
        // A new adapter replaces any earlier one in the field, and getFeedViews returns that
        // field.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        Stream.of(fragmentList).forEach(adapter::addFragment);
        // count is used as given, apart from the list's size. With a count of 1 the single page
        // shows without tabs, and with 0 the empty view replaces the pager, although the adapter
        // is still set on it.
        if (count > 1) {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.addOnTabSelectedListener(adapter);
            // Swiping pages moves the tab selection through TabLayoutOnPageChangeListener.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        } else if (count == 0) {
            viewPager.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter.setViewPager(viewPager);
        viewPager.setAdapter(adapter);
    }

    @Override
    public String[] typeAndId() {
        return new String[]{"speaker", speakerId};
    }

    @Override
    public Object[] getFeedViews() {
        // An untyped array in the order pager, adapter, tab strip, so a reader has to cast by
        // position.
        return new Object[]{viewPager, adapter, tabLayout};
    }

    /**
     * A null or empty text hides the view, and the text is still set, so a later non-empty call
     * shows it again.
     */
    private void showText(TextView view, String text) {
        view.setVisibility(Utility.isTextEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
    }

    public class ViewPagerAdapter extends BasePagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The bundle is built each time a page is created. Speaker data is read from the
            // presenter at that moment, so it reflects whatever the presenter holds when the page
            // is made.
            Fragment frag = getFrag(position);
            Bundle bundle = new Bundle();
            bundle.putString("id", speakerId);
            bundle.putString("from", "speakers");
            bundle.putString("type", "speaker");
            bundle.putBoolean("singleFeed", true);
            bundle.putString("isType", "speakers");
            bundle.putSerializable("data", getPresenter().getSpeakerData());
            frag.setArguments(bundle);
            return frag;
        }
    }
}

/*
 * Shows one exhibitor, named by the "id" bundle extra, with a tabbed pager that may be empty.
 * setUp asks the presenter to load the exhibitor, and the results arrive in showExhibitor, addTabs
 * and setFragmentCount, which together build the pager. Tapping the star asks the presenter to set
 * the opposite of the current favourite state, and onFav sets the star's look. Each pager fragment
 * receives the id and the presenter's ExhibitorData as arguments. typeAndId and getFeedViews hand
 * the id and the pager views to BaseActivityFeed.
 */
package com.torbevo.exhibitor;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.torbevo.data.ExhibitorData;

import java.util.List;

/**
 * Exhibitor detail: logo, name, booth, favourite star, About tab (and the feed tab BaseActivityFeed adds)
 */
public class ExhibitorDetailActivity extends BaseActivityFeed<ExhibitorDetailPresenter> implements ExhibitorDetailContract.View {

    private String exhibitorId;
    private TextView txtName, txtBooth, txtCategory, txtInitials, emptyView;
    private SimpleDraweeView image;
    private ImageView imgFav;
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
        txtBooth = findViewById(R.id.profile_title);
        txtCategory = findViewById(R.id.profile_company);
        txtInitials = findViewById(R.id.initials_textView);
        image = findViewById(R.id.profile_image);
        imgFav = findViewById(R.id.profile_fav);
        emptyView = findViewById(R.id.emptyView);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        // Stays hidden unless setFragmentCount receives more than one fragment.
        tabLayout.setVisibility(View.GONE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getThemeColor());
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_left_arrow_button);
    }

    @Override
    public void listenerHandler(boolean register) {
        super.listenerHandler(register);
        // Sends the opposite of the presenter's current isFav, so each tap toggles. This relies on
        // the exhibitor having been loaded first.
        imgFav.setOnClickListener(v -> getPresenter().doFav(this, !getPresenter().getExhibitorData().isFav));
    }

    @Override
    public void setUp() {
        // The bundle is expected to carry "id"; whatever it holds, even null, is passed on to
        // fetchData.
        exhibitorId = getBundle().getString("id");
        setToolbar();
        getPresenter().fetchData(exhibitorId, this);
    }

    @Override
    public ExhibitorDetailPresenter setPresenter() {
        return new ExhibitorDetailPresenter(this);
    }

    @Override
    public void setThemeColors() {
        tabLayout.setTabTextColors(Color.GRAY, getThemeColor());
    }

    @Override
    public String[] getScreenName() {
        return new String[]{"EXHIBITOR_DETAIL_VIEW", "exhibitor_detail", exhibitorId};
    }

    @Override
    public void showExhibitor(ExhibitorData data) {
        txtName.setText(data.name);
        // Hidden when the location is empty; otherwise, for example, location "12" shows the BOOTH
        // text followed by ": 12".
        showText(txtBooth, Utility.isTextEmpty(data.location) ? null : getLocale("BOOTH") + ": " + data.location);
        showText(txtCategory, data.category);
        Utility.setImage(data.name, null, data.image, txtInitials, image,
                getPresenter().getEventElement(this, "hide_exhibitor_images").equals("y"));
        // The star appears only once an exhibitor has been shown.
        imgFav.setVisibility(View.VISIBLE);
        onFav(data.isFav);
    }

    @Override
    public void onFav(boolean isFav) {
        imgFav.setImageResource(isFav ? R.drawable.star_yellow : R.drawable.star_white);
        // The tint matches the icon: #ee9d20 over the yellow star and black over the white one.
        imgFav.setColorFilter(Color.parseColor(isFav ? "#ee9d20" : "#000000"));
    }

    @Override
    public void addTabs(List<String> tabs) {
        // Appends to whatever tabs are already present.
        for (String tab : tabs)
            tabLayout.addTab(tabLayout.newTab().setText(tab));
    }

    @Override
    public void setFragmentCount(int count, List<Fragment> fragmentList) {
        // A new adapter is built on each call, and fragments are added in list order, so tab i
        // maps to fragment i.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        Stream.of(fragmentList).forEach(adapter::addFragment);
        // With two or more fragments the tabs become visible and stay in step with the pager in
        // both directions. With exactly one, the pager shows it alone and the tabs stay hidden.
        // With zero, the pager is hidden and the empty view is shown.
        if (count > 1) {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.addOnTabSelectedListener(adapter);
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
        // The feed key pair is the type "exhibitor" and this exhibitor's id.
        return new String[]{"exhibitor", exhibitorId};
    }

    @Override
    public Object[] getFeedViews() {
        // Returns the pager, its adapter and the tab strip in that order; adapter is null until
        // setFragmentCount has run.
        return new Object[]{viewPager, adapter, tabLayout};
    }

    private void showText(TextView view, String text) {
        // Hides the view for empty text. setText still runs, so a hidden view holds no stale text.
        view.setVisibility(Utility.isTextEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text);
    }

    public class ViewPagerAdapter extends BasePagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frag = getFrag(position);
            // Each fragment gets a new Bundle with the exhibitor id, fixed type strings,
            // singleFeed set to true and the presenter's current ExhibitorData.
            Bundle bundle = new Bundle();
            bundle.putString("id", exhibitorId);
            bundle.putString("from", "exhibitors");
            bundle.putString("type", "exhibitor");
            bundle.putBoolean("singleFeed", true);
            bundle.putString("isType", "exhibitors");
            bundle.putSerializable("data", getPresenter().getExhibitorData());
            frag.setArguments(bundle);
            return frag;
        }
    }
}

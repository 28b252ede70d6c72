/*
 * Shows one sponsor. setUp reads the id and asks the presenter to fetch it. The presenter then
 * calls showSponsor to fill the name, type, booth and logo, and setFragmentCount to build the
 * pager, or to show the empty view when there are no pages. The layout is the one the speaker
 * detail uses, so its title and company views show the type and booth here, and its tab strip
 * stays hidden.
 */
package com.torbevo.sponsors;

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
import com.torbevo.Utils.Utility;
import com.torbevo.backend.BasePagerAdapter;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.data.SponsorData;

import java.util.List;

/**
 * Sponsor detail: logo, name, type, booth and the About tab
 */
public class SponsorDetailActivity extends BaseActivity<SponsorDetailPresenter> implements SponsorDetailContract.View {

    private String sponsorId;
    private TextView txtName, txtType, txtBooth, emptyView;
    private SimpleDraweeView image;
    private ViewPager viewPager;

    @Override
    public int getLayout() {
        return R.layout.activity_profile_detail;
    }

    @Override
    public void initViews() {
        txtName = findViewById(R.id.profile_name);
        // The profile title view holds the sponsor type, and the profile company view holds the
        // booth.
        txtType = findViewById(R.id.profile_title);
        txtBooth = findViewById(R.id.profile_company);
        image = findViewById(R.id.profile_image);
        emptyView = findViewById(R.id.emptyView);
        viewPager = findViewById(R.id.view_pager);
        // The tab strip is hidden for good; nothing here shows it again.
        findViewById(R.id.tab_layout).setVisibility(View.GONE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getThemeColor());
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_left_arrow_button);
    }

    @Override
    public void setUp() {
        sponsorId = getBundle().getString("id");
        setToolbar();
        getPresenter().fetchData(sponsorId, this);
    }

    @Override
    public SponsorDetailPresenter setPresenter() {
        return new SponsorDetailPresenter(this);
    }

    @Override
    public void setThemeColors() {

    }

    @Override
    public String[] getScreenName() {
        return new String[]{"SPONSOR_DETAIL_VIEW", "sponsor_detail", sponsorId};
    }

    @Override
    public void showSponsor(SponsorData data) {
        txtName.setText(data.name);
        // The type and booth each hide when null or empty; the name is always shown.
        showText(txtType, data.type);
        showText(txtBooth, data.booth);
        // The logo is hidden only when the event's "hide_sponsor_images" value is exactly "y".
        Utility.setImage(data.name, null, data.url, null, image,
                getPresenter().getEventElement(this, "hide_sponsor_images").equals("y"));
    }

    @Override
    public void setFragmentCount(int count, List<Fragment> fragmentList) {
        // With no pages, the method returns before any adapter is made, so the pager is hidden and
        // has no adapter.
        if (count == 0) {
            viewPager.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        Stream.of(fragmentList).forEach(adapter::addFragment);
        // With more than one page there is no tab strip, and pages are reached only by swiping.
        viewPager.setAdapter(adapter);
    }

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
            // The sponsor data is read from the presenter when the page is created. The interactor
            // stores the sponsor before it reports the page count, so the data is already there.
            Fragment frag = getFrag(position);
            Bundle bundle = new Bundle();
            bundle.putString("id", sponsorId);
            bundle.putString("isType", "sponsors");
            bundle.putSerializable("data", getPresenter().getSponsorData());
            frag.setArguments(bundle);
            return frag;
        }
    }
}

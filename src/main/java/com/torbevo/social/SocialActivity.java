/*
 * Screen that hosts a SocialFragment under a toolbar titled with the "SHARE" locale string.
 * initViews builds the toolbar and passes the launching intent's extras to the fragment. setUp
 * then asks the presenter for banners, which come back through showBanner. Activity results are
 * passed to the fragment before the default handling.
 */
package com.torbevo.social;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.ccap.R;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.data.AdData;
import com.torbevo.socialFragment.SocialContract;
import com.torbevo.socialFragment.SocialFragment;
import com.torbevo.socialFragment.SocialPresenter;

import java.util.List;

public class SocialActivity extends BaseActivity<SocialPresenter>
        implements SocialContract.View {

    private Toolbar toolbar;
    private String id;
    private SocialFragment socialFragment;

    @Override
    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        Bundle extras = getIntent().getExtras();
        // hasId is true only when the intent has extras and those extras contain a non-null "id"
        // string. A missing bundle and a missing key both give false.
        boolean hasId = extras != null && extras.getString("id") != null;
        setToolbar(getLocale("SHARE"), hasId);
        socialFragment = new SocialFragment();
        // The fragment receives the same extras bundle the activity was launched with, so it can
        // read the id itself.
        loadFragment(socialFragment, getIntent().getExtras(), SocialFragment.class.getName());
    }

    @Override
    public void setUp() {
        // Banners are requested with the argument "1". The result arrives through showBanner,
        // which leaves the display to the base activity.
        getPresenter().fetchBanners("1", this);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_container;
    }

    @Override
    public void showBanner(List<AdData> adData) {
        super.showBanner(adData);
    }

    @Override
    public String[] getScreenName() {
        return new String[] {"SOCIAL_VIEW", "social"};
    }

    @Override
    public SocialPresenter setPresenter() {
        return new SocialPresenter(this);
    }

    @Override
    public void setThemeColors() {
        viewsColorList.add(toolbar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to the fragment so it can handle requests it cares about. The call is
        // skipped while the fragment field is still null, and the activity's own handling runs
        // afterwards either way.
        if(socialFragment != null) {
            socialFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

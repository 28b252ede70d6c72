package com.torbevo.activities;

import com.ccap.R;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.eventlist.EventListActivity;
import com.torbevo.login.LoginFragment;
import com.torbevo.prefs.Preferences;
import com.torbevo_latest.BuildConfig;

public class LoginActivity extends BaseActivity<Void> {

    @Override
    public int getLayout() {
        return R.layout.login_container;
    }

    @Override
    public String[] getScreenName() {
        return new String[0];
    }

    @Override
    public Void setPresenter() {
        return null;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void setUp() {
        LoginFragment loginFragment = new LoginFragment();
        // The login fragment receives this activity's intent extras.
        loadFragment(loginFragment, getIntent().getExtras(), loginFragment.getClass().getName());

    }

    @Override
    public void setThemeColors() {

    }

    @Override
    public void onBackPressed() {
        // The event list is brought forward only for a visited app in a multi-event build that was
        // not opened with a "from" extra. The default back handling still runs in every case.
        if (Preferences.getInstances(this).isAppVisited() && getBundle().getString("from" ,"").equals("") && !BuildConfig.SINGLE_EVENT)
            bringActivityToFront(EventListActivity.class, null);
        super.onBackPressed();
    }
}

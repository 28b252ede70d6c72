/*
 * Hosts LeaderboardFragment under a toolbar titled with the "leaderboard" key, passing on the
 * serialized ranking list it got in its intent extra "data".
 */
package com.torbevo.leaderboard;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.ccap.R;
import com.torbevo.backend.core.base.BaseActivity;

public class LeaderboardActivity extends BaseActivity<Void> {


    private Toolbar toolbar;

    @Override
    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public void setUp() {
        setToolbar("leaderboard", true);
        LeaderboardFragment fragment = new LeaderboardFragment();
        Bundle bundle = new Bundle();
        // The string is stored with putSerializable under the same key, and LeaderboardFragment
        // reads it back with getString.
        bundle.putSerializable("data", getIntent().getStringExtra("data"));
        loadFragment(fragment, bundle, fragment.getClass().getName());
    }

    @Override
    public void setThemeColors() {
        // Registers the toolbar so the base class colours it.
        viewsColorList.add(toolbar);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_container;
    }

    @Override
    public String[] getScreenName() {
        return new String[0];
    }

    @Override
    public Void setPresenter() {
        return null;
    }
}

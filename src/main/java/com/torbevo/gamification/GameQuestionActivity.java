/*
 * Hosts QuestionsFragment for one game chosen from the list, copying the "game" intent extra into
 * the fragment's arguments under the same key. It has no presenter and an empty screen name.
 */
package com.torbevo.gamification;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.ccap.R;
import com.torbevo.backend.core.base.BaseActivity;

public class GameQuestionActivity extends BaseActivity<Void> {
    private Toolbar toolbar;


    @Override
    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public void setUp() {
        /**
         * For the selected game, QuestionsFragment will be shown to the user.
         */
        QuestionsFragment fragment = new QuestionsFragment();
        Bundle b = new Bundle();
        // The extra is passed on as it is; if it is absent, getSerializableExtra returns null and
        // null is stored.
        b.putSerializable("game", getIntent().getSerializableExtra("game"));
        loadFragment(fragment, b, fragment.getClass().getName());
        setToolbar();
    }

    @Override
    public void setThemeColors() {
        viewsColorList.add(toolbar);
    }

    @Override
    public String[] getScreenName() {
        return new String[0];
    }

    @Override
    public Void setPresenter() {
        // The presenter type is Void, so null is the only value this can return.
        return null;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_container;
    }
}

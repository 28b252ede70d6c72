/*
 * Hosts a WebViewFragment in a plain container and passes it the bundle from getBundle. The
 * toolbar is added to the views that get the theme colour.
 */
package com.torbevo.activities;

import com.ccap.R;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.fragments.WebViewFragment;

public class WebViewActivity extends BaseActivity<Void> {

    @Override
    public int getLayout() {
        return R.layout.layout_container;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void setUp() {
        WebViewFragment fragment = new WebViewFragment();
        loadFragment(fragment, getBundle(), fragment.getClass().getName());
    }

    @Override
    public void setThemeColors() {
        viewsColorList.add(findViewById(R.id.toolbar));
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

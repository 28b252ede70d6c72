/*
 * Hosts an ExhibitorFragment in a plain container layout under a toolbar titled "exhibitors" and
 * hands it the activity's bundle. It has no presenter (Void, returning null), no theme changes and
 * no screen names.
 */
package com.torbevo.exhibitor;

import com.ccap.R;
import com.torbevo.backend.core.base.BaseActivity;

public class ExhibitorActivity extends BaseActivity<Void> {

    @Override
    public void setUp() {
        setToolbar("exhibitors", true);
        ExhibitorFragment fragment = new ExhibitorFragment();
        // The fragment's class name serves as its tag.
        loadFragment(fragment, getBundle(), fragment.getClass().getName());
    }

    @Override
    public void setThemeColors() {

    }



    @Override
    public void initViews() {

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

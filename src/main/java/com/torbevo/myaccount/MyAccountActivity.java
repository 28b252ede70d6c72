/*
 * Hosts the account screen: it inflates a plain container layout and loads MyAccountFragment into
 * it with the activity's bundle. Because the fragment starts camera and gallery intents through
 * its own startActivityForResult, results arriving here are forwarded to whatever getFragment
 * returns.
 */
package com.torbevo.myaccount;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ccap.R;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.backend.core.base.BaseFragment;

public class MyAccountActivity extends BaseActivity<Void> {

    private Toolbar toolbar;

    @Override
    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public void setUp() {
        loadFragment(new MyAccountFragment(),getBundle(), MyAccountFragment.class.getName());
        setToolbar("my account",true);
    }

    @Override
    public void setThemeColors() {
        viewsColorList.add(toolbar);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_container;
    }

    @Override
    public Void setPresenter() {
        return null;
    }

    @Override
    public String[] getScreenName() {
        return new String[0];
    }


    @Override
    public void onBackPressed() {
        // Both the system back key and the toolbar home arrow come through here, so the launching
        // intent is always returned with RESULT_CANCELED.
        setResult(RESULT_CANCELED,getIntent());
        super.onBackPressed();
        finish();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment=getFragment();

        if (fragment!=null)
        {
            // Assumes the current fragment is a BaseFragment. Any other fragment type throws
            // ClassCastException here.
            BaseFragment fragment1=(BaseFragment)fragment;
            fragment1.onActivityResult(requestCode,resultCode,data);

        }
    }
}

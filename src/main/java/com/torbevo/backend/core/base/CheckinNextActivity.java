/*
 * Hosts a single fragment whose class arrives in the starting intent's extras under "frag", and
 * hands the same extras bundle to that fragment.
 */
package com.torbevo.backend.core.base;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ccap.R;

public class CheckinNextActivity extends AFBaseActivity<Void> {

    private Toolbar toolbar;
    private Class<?> frag;

    @Override
    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public void setUp() {
        setToolbar();
        // getData must run first so that frag is set. The class needs a public no-argument
        // constructor, and instantiation failures are only logged.
        getData();
        try {
            loadFragment((Fragment) frag.newInstance(), getIntent().getExtras(),"");
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setThemeColors() {
        // Adds the toolbar to viewsColorList so it receives theme coloring.
        viewsColorList.add(toolbar);
    }

    private void getData() {

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            frag = (Class<?>)bundle.getSerializable("frag");
        }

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
}

/*
 * Hosts a SessionList fragment under a schedule toolbar, with an optional search box whose text
 * goes straight to that fragment. onCreateOptionsMenu reads showSearchMenu, which setUp sets from
 * the launch extras: a launch with "from" equal to "maps" hides the search box, and any other
 * launch keeps it and turns on back navigation. Without launch extras no fragment is loaded. When
 * permission request code 2 returns any denial, a toast is shown.
 */
package com.torbevo.session;

import android.app.SearchManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.ccap.R;
import com.torbevo.backend.core.base.BaseActivity;

public class ScheduleListActivity extends BaseActivity<Void> {
    public static final String TRACK_ID = "track_id";
    /**
     * Only permission results with this request code can show the denial toast.
     */
    private static final int REQUEST_CODE_FOR_PERMISSION = 2;

    private Toolbar toolbar;
    private SearchView searchView;

    /**
     * Starts as true, so the search box appears unless setUp finds the maps case.
     */
    private boolean showSearchMenu = true;


    @Override
    public int getLayout() {
        return R.layout.layout_container;
    }

    @Override
    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public void setUp() {
        Bundle bundle = getBundle();
        if (bundle != null) {
            SessionList fragment;
            // The "" default sends a launch with no "from" key into the else branch.
            if (bundle.getString("from", "").equals("maps")) {
                fragment = new SessionList();
                showSearchMenu = false;
            } else {
                fragment = new SessionList();
                bundle.putBoolean("enableBack", true);
                showSearchMenu = true;
                // The fragment is given getIntent().getExtras(), so the flag is also put on the
                // intent for the fragment to see it.
                getIntent().putExtra("enableBack", true);
            }
            // The fragment is tagged with its class name.
            loadFragment(fragment, getIntent().getExtras(), fragment.getClass().getName());
            setToolbar(getLocale("SCHEDULE"), true);
        }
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
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When the search box is hidden nothing is inflated, but true is still returned so the
        // menu is shown.
        if (showSearchMenu) {
            getMenuInflater().inflate(R.menu.menu_sessionlist, menu);

            MenuItem searchItem = menu.findItem(R.id.search);

            searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            searchView.setOnQueryTextListener(queryListener);
            searchView.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * Passes the typed query on to the shown session list.
     */
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String s) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // When the current fragment is not a SessionList, for example when no fragment was
            // loaded because the launch had no extras, the query is dropped and false is returned.
            Fragment fragment = getFragment();
            if (fragment != null && fragment instanceof SessionList) {
                ((SessionList) fragment).setSearchQuery(s);
                return true;
            }
            return false;
        }
    };

    /**
     * Collapses the search box only if it exists and is expanded; it does nothing when the search
     * menu was never built.
     */
    public void closeSearchView() {
        if (searchView != null && !searchView.isIconified())
            searchView.setIconified(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_FOR_PERMISSION:
                boolean isDenied = false;
                // One denied entry is enough for the toast; an empty grantResults array shows
                // nothing.
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        isDenied = true;
                        break;
                    }
                }
                if (isDenied) {
                    Toast.makeText(this, getLocale("PERMISSION_REQUIRED"), Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                break;
        }
    }
}

/*
 * Shows the files already saved on the device as a list, opens one when it is tapped after a
 * storage permission check, and offers a search box plus a button that opens ViewAllActivity. Each
 * resume asks DownloadPresenter for the full local list. Each text change in the search box asks
 * for a filtered list. Both results arrive back in showList. The first non-empty list turns on the
 * search menu flag and sets the toolbar title, so search appears only once some file exists.
 */
package com.torbevo.download;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.backend.DocumentController;
import com.torbevo.backend.core.Permissions;
import com.torbevo.backend.core.api_core.DownloadResponse;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.data.Link;
import com.torbevo.logistics.LogisticsAdapter;
import com.torbevo.prefs.Preferences;

import java.util.ArrayList;
import java.util.List;

public class DownloadFragment extends BaseFragment<DownloadPresenter> implements DownloadContract.View, View.OnClickListener {

    /**
     * Request code passed to askForPermissions when storage access is requested.
     */
    private static final int REQUEST_CODE_FOR_PERMISSION = 2;
    /**
     * Counts toolbar setups done from showList; once it reaches 1, later lists leave the title and
     * search flag alone.
     */
    private int count = 0;
    /**
     * Read by onCreateOptionsMenu: while false, no search item is inflated.
     */
    private boolean isSearchShow;
    /**
     * Last cleaned search text, or null when the box is empty; rewritten on every keystroke.
     */
    private String searchQuery;
    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * Row tap handler given to every adapter built in showList; the file opens only when
     * checkPermissionAPI23 returns true, otherwise the tap only triggers the permission request
     * and nothing opens.
     */
    private final BaseRecyclerAdapter.OnClick<Link> listener = (obj, position) -> {

        if (checkPermissionAPI23()) {
            new DocumentController(getActivity(), DocumentController.getSection(obj.section)).viewResource(obj);
        }


    };

    private Button btnViewAll;

    @Override
    public void showList(List<Link> list) {

        // Acts on the first non-empty result only: count goes from 0 to 1, so no later list of any
        // size touches the title again.
        if (list.size() > 0) {
            if (count < 1) {
                isSearchShow = true;
                count++;
                setToolbar(getLocale("DOWNLOAD"));
            }
        }

        // An empty result hides the list and shows the localized no-data message instead.
        if (list.size() == 0 || list == null) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setText(getLocale("NO_DATA_AVAILABLE"));
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // A fresh adapter is built for every result, so a search replaces the whole list; row
            // action buttons are turned off.
            LogisticsAdapter adapter = new LogisticsAdapter(getActivity(), Link.class);
            adapter.showBtns(false);
            adapter.addAll(list);
            recyclerView.setAdapter(adapter);
            adapter.setOnClickListener(listener);
        }
    }

    @Override
    public void setThemeColors() {

        // Adds the View All button to viewsColorList for theming.
        viewsColorList.add(btnViewAll);
    }

    @Override
    public void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.emptyView);

        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        btnViewAll = view.findViewById(R.id.btn);

        // The button is hidden only when the stored value for hide_view_all_button equals y in
        // either case; any other value shows it.
        if (Preferences.getInstances(getContext()).getStoredValue("hide_view_all_button").equalsIgnoreCase("y")) {

            btnViewAll.setVisibility(View.GONE);
        } else {

            btnViewAll.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void setLocaleTexts() {

        btnViewAll.setText(getLocale("VIEW_ALL"));
    }

    @Override
    public void handleListeners(boolean flag) {
        super.handleListeners(flag);
        // The button listener is set whatever flag is passed.
        btnViewAll.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the full local list on every resume; isSearch false means any text in the search
        // box is ignored here.
        getPresenter().fetchResourceList(getActivity(), false, null);
    }

    /**
     * Progress and completion callbacks from the presenter do nothing on this screen.
     */
    @Override
    public void showDownloadProgress(DownloadResponse response) {

    }

    @Override
    public void showCustomProgress() {

    }

    @Override
    public void hideCustomProgress() {

    }

    @Override
    public void allDownloadComplete() {

    }

    @Override
    public void setUp() {
        setHasOptionsMenu(true);
        // The banner call is posted 100 ms later on a Handler bound to the current thread's
        // looper, with the two names from setScreenName.
        new Handler().postDelayed(() -> handlerBanner(setScreenName()), 100);
    }

    /**
     * Runs a new local search on each text change; submit returns false, leaving it to the
     * SearchView's default handling.
     */
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextChange(String newText) {

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            // Strips the characters - + . ^ : and comma, so "a.b-c" becomes "abc".
            String str = newText.replaceAll("[-+.^:,]", "");

            // An empty cleaned string becomes null, which the interactor treats as no filter.
            searchQuery = !(str.length() > 0) ? null : str;

            // The keyboard is hidden when the box is cleared and requested again while text is
            // present.
            if (searchQuery == null) {

                if (imm != null && getActivity().getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }

            } else {

                if (getActivity() != null) {
                    imm.showSoftInputFromInputMethod(getActivity().getCurrentFocus().getWindowToken(), 0);
                }

            }

            // Text containing a space is trimmed, so a lone " " becomes "", and an empty query
            // matches every file name in the interactor's contains check.
            if (searchQuery != null && searchQuery.contains(" ")) {
                searchQuery = searchQuery.trim();
                imm.showSoftInputFromInputMethod(getActivity().getCurrentFocus().getWindowToken(), 0);
            }

            // isSearch is always true here, but the interactor filters only when searchQuery is
            // non-null.
            getPresenter().fetchResourceList(getActivity(), true, searchQuery);

            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search item is inflated only after showList has seen a non-empty list; the
        // SearchView is bound to this activity's searchable info and to queryListener.
        if (isSearchShow) {
            super.onCreateOptionsMenu(menu, inflater);
            inflater.inflate(R.menu.menu_search, menu);

            // Get the search menu.
            MenuItem searchMenu = menu.findItem(R.id.search);
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenu);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

            searchView.setOnQueryTextListener(queryListener);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public String[] setScreenName() {
        return new String[]{"DOWNLOAD_LIST_VIEW", "downloads"};
    }

    @Override
    public DownloadPresenter setPresenter() {
        return new DownloadPresenter(this);
    }

    /**
     * Returns true only when checkReadWritePermissions reports no permissions. Otherwise it asks
     * for both storage permissions with request code 2 and returns false, so the caller skips
     * opening the file.
     */
    private boolean checkPermissionAPI23() {

        List<String> list = new ArrayList<>();
        boolean isGranted = false;
        Permissions permissions = Permissions.getInstance();
        if (permissions.checkReadWritePermissions(getActivity()).permissions.size() > 0) {
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            isGranted = true;
        }


        if (isGranted) {
            Permissions.getInstance().addPermission(list)
                    .askForPermissions(getActivity(), REQUEST_CODE_FOR_PERMISSION);
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {

        // Only the View All button is routed here; it opens ViewAllActivity with null as the
        // second argument.
        if (view.getId() == R.id.btn) {

            goToNextScreen(ViewAllActivity.class, null);
        }
    }
}

/*
 * Lists the event's resources through DownloadPresenter. Tapping a row opens it with
 * DocumentController, and a button downloads all of them. setUp asks the presenter for the server
 * list, which comes back through showList. Each change to the search text calls searchResourceDb,
 * which also ends in showList. The resources field holds the list showList last received, and that
 * list is what the button sends for download. showCustomProgress disables the button, and
 * allDownloadComplete enables it again.
 */
package com.torbevo.download;

import android.app.SearchManager;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.backend.DocumentController;
import com.torbevo.backend.core.api_core.DownloadResponse;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.data.Link;
import com.torbevo.logistics.LogisticsAdapter;

import java.util.ArrayList;
import java.util.List;

// every resource of the event (ResourceAPI / downloads table), to view, download one or download all
public class ViewAllActivity extends BaseActivity<DownloadPresenter> implements DownloadContract.View, View.OnClickListener {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private TextView emptyView, fileName;
    private View progressLayout;
    private ProgressBar progressBar;
    private Button btnDownloadAll;
    /**
     * Replaced on every showList call, even when the new list is null. showList hides the
     * download-all button in that case.
     */
    private List<Link> resources = new ArrayList<>();

    /**
     * Builds a new DocumentController on each tap and hands it the tapped Link.
     */
    private final BaseRecyclerAdapter.OnClick<Link> listener = (link, position) ->
            new DocumentController(this, Link.class).viewResource(link);

    @Override
    public int getLayout() {
        return R.layout.activity_view_all_resources;
    }

    @Override
    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);
        progressLayout = findViewById(R.id.downloadProgressLayout);
        fileName = findViewById(R.id.downloadFileName);
        progressBar = findViewById(R.id.downloadProgress);
        btnDownloadAll = findViewById(R.id.btn);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void setLocaleTexts() {
        super.setLocaleTexts();
        // Joins two locale strings with a space; for example, "Download" and "All" give "Download
        // All".
        btnDownloadAll.setText(getLocale("DOWNLOAD") + " " + getLocale("ALL"));
    }

    @Override
    public void setThemeColors() {
        viewsColorList.add(toolbar);
        viewsColorList.add(btnDownloadAll);
    }

    @Override
    public void listenerHandler(boolean register) {
        super.listenerHandler(register);
        // Sets the click listener whatever the value of register.
        btnDownloadAll.setOnClickListener(this);
    }

    @Override
    public void setUp() {
        setToolbar(getLocale("VIEW_ALL"), true);
        // Starts with the server fetch, and the results arrive later through showList.
        getPresenter().fetchAllResourceFromServer(this);
    }

    @Override
    public DownloadPresenter setPresenter() {
        return new DownloadPresenter(this);
    }

    @Override
    public String[] getScreenName() {
        return new String[0];
    }

    @Override
    public void showList(List<Link> list) {
        resources = list;
        // Null and empty are treated alike: the list and the download-all button are hidden and
        // the empty message is shown.
        boolean empty = list == null || list.isEmpty();
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        btnDownloadAll.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (empty) {
            emptyView.setText(getLocale("NO_DATA_AVAILABLE"));
            return;
        }
        // A fresh adapter is built on every call, so each new result, search results included,
        // replaces the previous adapter instead of updating it.
        LogisticsAdapter adapter = new LogisticsAdapter(this, Link.class);
        adapter.addAll(list);
        adapter.setOnClickListener(listener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the download-all button is routed here, and it sends the current resources list.
        if (v.getId() == R.id.btn)
            getPresenter().downloadAllResources(this, resources);
    }

    @Override
    public void showCustomProgress() {
        btnDownloadAll.setEnabled(false);
        fileName.setText(getLocale("DOWNLOAD_IN_PROGRESS"));
        // Resets the bar so that a previous run's progress does not show before the first update.
        progressBar.setProgress(0);
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDownloadProgress(DownloadResponse response) {
        // sectionProgress is shown one-based; for example, with sectionProgress 0 and
        // sectionTotalSize 5 the label reads "name (1/5)".
        fileName.setText(response.fileName + " (" + (response.sectionProgress + 1) + "/" + response.sectionTotalSize + ")");
        // Each update sets both the maximum and the position, so the bar follows whatever total
        // the current response reports.
        progressBar.setMax(response.total);
        progressBar.setProgress(response.progress);
    }

    @Override
    public void hideCustomProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void allDownloadComplete() {
        btnDownloadAll.setEnabled(true);
    }

    @Override
    public boolean menuSetup(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's own handling, so filtering happens
                // only through text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Runs on every keystroke. Blank text is sent as null, and any other text is
                // trimmed first, so "  pdf " searches for "pdf".
                getPresenter().searchResourceDb(ViewAllActivity.this, query.trim().isEmpty() ? null : query.trim());
                return true;
            }
        });
        return true;
    }
}

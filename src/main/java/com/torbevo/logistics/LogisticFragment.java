/*
 * Shows one category of logistics links in a searchable list and routes a tapped link to the
 * screen that can open it. setUp reads the category from the fragment arguments and asks
 * LogisticsPresenter for the list, and every search-text change asks again with the typed filter.
 * The presenter answers through showList, which sorts the links and builds a fresh
 * LogisticsAdapter wired to the click listener. That listener picks, in order, an alert, an
 * external link, login, the video player, the document viewer or a web view.
 */
package com.torbevo.logistics;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.Utils.Utility;
import com.torbevo.Utils.VideoPlayerActivity;
import com.torbevo.activities.LoginActivity;
import com.torbevo.activities.WebViewActivity;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.backend.DocumentController;
import com.torbevo.data.Link;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LogisticFragment extends BaseFragment<LogisticsPresenter> implements LogisticsContract.View {
    private TextView emptyView;
    private RecyclerView recyclerView;
    private String logisticsType;


    @Override
    public LogisticsPresenter setPresenter() {
        return new LogisticsPresenter(this);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_recyclerview;
    }

    /**
     * Returns the screen-name pair that setUp hands to handlerBanner; logisticsType must already
     * be filled from the arguments, otherwise the equals call throws.
     */
    @Override
    public String[] setScreenName() {
        if(logisticsType.equals("logistics1")){
            logisticsType = "logistics1";
        }
        return new String[]{"LOGISTICS_LIST_VIEW",logisticsType };
    }

    @Override
    public void setThemeColors() {

    }


    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String s) {
            // An empty query is passed as null so the presenter runs the same unfiltered fetch
            // that setUp makes; each keystroke triggers a new fetch.
            getPresenter().fetchList(getActivity(),logisticsType,s.length() > 0 ? s : null);
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String s) {
            // Returning false leaves submission to the SearchView's default handling, since
            // filtering already happened as the text changed.
            return false;
        }
    };

    @Override
    public void showList(List<Link> list) {
        // Sorts the caller's list in place by ascending docOrder, so the presenter's list is
        // reordered too.
        Collections.sort(list, new Comparator<Link>() {
            @Override
            public int compare(Link o1, Link o2) {
                // Every docOrder must parse as an int; a null or non-numeric value throws
                // NumberFormatException and the list is never shown.
                int link = Integer.parseInt(o1.docOrder);
                int t1 = Integer.parseInt(o2.docOrder);
                return link - t1;
            }
        });
        // An empty result hides the list and shows the localized no-data message instead.
        if(list.size() == 0){
            emptyView.setText(getLocale("NO_DATA_AVAILABLE"));
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A new adapter is built on every result, so each search replaces the previous rows
            // rather than updating them.
            LogisticsAdapter adapter = new LogisticsAdapter(getActivity(),Link.class);
            adapter.addAll(list);
            recyclerView.setAdapter(adapter);
            adapter.setOnClickListener(listener);
        }


    }


    /**
     * Branch order matters: blank URL, then "conf" doctype opened externally, then the login gate,
     * then media or document types, and finally the web view fallback. For example, a link with
     * loginRequired "y" and no session goes to login even if it is a PDF.
     */
    private final BaseRecyclerAdapter.OnClick<Link> listener = (link, adapterPos) -> {
        String docType = MimeTypeMap.getFileExtensionFromUrl(link.url);
        String videoId = Uri.parse(link.url).getQueryParameter("v");
        Bundle bundle = new Bundle();
        bundle.putString("url", link.url);
        bundle.putString("header", link.name);
        // link.url must be non-null, because the extension lookup and Uri.parse above already use
        // it before this check.
        if (link.url.trim().isEmpty()) {
            showAlert("Sorry, the link you are trying to access is not available");
        } else if (link.doctype != null && link.doctype.equalsIgnoreCase("conf")) {
            Intent intent = Utility.openLink(link.url);
            startActivity(intent);
        } else if (link.loginRequired.equals("y") && !getPresenter().isLogin(getActivity())) {
            bundle.putString("from", "logistics");
            bundle.putString("for", "logistics");
            bundle.putString("url", link.url);
            bundle.putSerializable("data", link);
            goToNextScreen(LoginActivity.class, bundle);
        } else {
            // Types accepted by Utility.isValidType open in DocumentController; otherwise "mp4"
            // and "3gp" go to VideoPlayerActivity. Anything else, including an empty extension,
            // falls through to the web view.
            if (Utility.isValidType(docType) || (docType.equals("mp4") | docType.equals("3gp"))) {
                if (!Utility.isValidType(docType)) {
                    if (docType.equals("mp4") | docType.equals("3gp")) {
                        Intent in = new Intent(getContext(), VideoPlayerActivity.class);
                        in.putExtra("URL", link.url);
                        startActivity(in);
                    }
                } else
                    new DocumentController(getActivity(), Link.class).viewResource(link);
            } else {
                bundle.putString("from", "logistics");
                bundle.putString("for", "logistics");
                bundle.putString("url", link.url);
                bundle.putSerializable("data", link);
                goToNextScreen(WebViewActivity.class, bundle);

            }
        }
    };

    @Override
    public void initViews(View view) {
        // These views must be assigned here before setUp runs, since setUp writes to emptyView.
        emptyView = view.findViewById(R.id.emptyView);
        recyclerView = view.findViewById(R.id.recyclerView);
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new BaseRecyclerAdapter.DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
    }

    @Override
    public void setUp() {
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        // Without arguments, no type is set and no fetch is made, so the list stays empty.
        if (bundle != null) {
            logisticsType = bundle.getString("type");
            getPresenter().fetchList(getActivity(),logisticsType,null);
            emptyView.setText(getLocale("NO_DATA_AVAILABLE"));
        }
        // The banner is posted 100 ms later on the current thread's looper, and the screen name is
        // computed at that moment.
        new Handler().postDelayed(() -> handlerBanner(setScreenName()), 100);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_attendeelist, menu);
        MenuItem item = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        // Assumes current activity is the searchable activity
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Searchable info is looked up for the host activity's component, so search configuration
        // comes from that activity's manifest entry.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(queryListener);
    }
}

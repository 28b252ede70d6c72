/*
 * Shows global search results in a sticky-header list and opens the matching detail screen when a
 * row is tapped. Each text change in the toolbar SearchView strips some punctuation, stores the
 * result in searchQuery and calls refreshList, which asks SearchPresenter to fetch data for that
 * query. The presenter answers through showList with a map of section name to items, and a fresh
 * SearchAdapter is built from it each time. The fragment registers with ListWatcher when its
 * listeners are set up and unregisters in onDestroyView.
 */
package com.torbevo.search;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.attendee.AttendeeDetailActivity;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.core.base.BaseStickyAdapter;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.ExhibitorData;
import com.torbevo.data.ScheduleData;
import com.torbevo.data.SpeakerData;
import com.torbevo.data.SponsorData;
import com.torbevo.exhibitor.ExhibitorDetailActivity;
import com.torbevo.session.ListWatcher;
import com.torbevo.session.SessionDetailActivity;
import com.torbevo.speaker.SpeakerDetailActivity;
import com.torbevo.sponsors.SponsorDetailActivity;

import java.util.List;
import java.util.Map;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

public class SearchFragment extends BaseFragment<SearchPresenter> implements SearchContract.View, ListWatcher.Watcher {

    private String searchQuery = null;
    private RecyclerView recyclerView;
    private SearchAdapter adapter;
    private TextView txtSearchTerms;

    /**
     * Picks the detail screen by the runtime type of the tapped item, so an item of any other type
     * does nothing; each branch passes the item's own id under "id", and sessions also pass the
     * whole ScheduleData as a Serializable under "data".
     */
    private final BaseStickyAdapter.OnClick<Object> click = item -> {
        if (item instanceof AttendeeData) {
            Bundle bundle = new Bundle();
            bundle.putString("id", ((AttendeeData) item).attendeeId);
            goToNextScreen(AttendeeDetailActivity.class, bundle);
        } else if (item instanceof ScheduleData) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", ((ScheduleData) item));
            bundle.putString("id", ((ScheduleData) item).sessionId);
            goToNextScreen(SessionDetailActivity.class, bundle);
        } else if (item instanceof SpeakerData) {
            Bundle bundle = new Bundle();
            bundle.putString("id", ((SpeakerData) item).speakerId);
            goToNextScreen(SpeakerDetailActivity.class, bundle);
        } else if (item instanceof SponsorData) {
            Bundle bundle = new Bundle();
            bundle.putString("id", ((SponsorData) item).sponsorId);
            goToNextScreen(SponsorDetailActivity.class, bundle);
        } else if (item instanceof ExhibitorData) {
            Bundle bundle = new Bundle();
            bundle.putString("id", ((ExhibitorData) item).exhibitorId);
            goToNextScreen(ExhibitorDetailActivity.class, bundle);
        }
    };


    @Override
    public int getLayout() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public void initViews(View v) {
        // Without this, the fragment's onCreateOptionsMenu is not called and no search box is
        // added to the toolbar.
        setHasOptionsMenu(true);

        recyclerView = v.findViewById(R.id.recyclerView);
        txtSearchTerms = v.findViewById(R.id.txtSearchTerms);

        StickyHeaderLayoutManager layoutManager = new StickyHeaderLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.addItemDecoration(new SearchAdapter.SpaceDecoration(10, true));

        // The hint stays visible until the first result map reaches showList, which hides it.
        txtSearchTerms.setText(getLocale("SEARCH_BOX_TXT"));
        txtSearchTerms.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUp() {
        // Uses a Handler on the current thread's looper to wait 100 ms before passing the screen
        // name pair to handlerBanner.
        new Handler().postDelayed(() -> handlerBanner(setScreenName()), 100);
    }

    @Override
    public String[] setScreenName() {
        return new String[]{"Global_SEARCH_VIEW", "search"};
    }

    @Override
    public void setThemeColors() {

    }

    @Override
    public void handleListeners(boolean register) {
        super.handleListeners(register);
        // The registration made here is undone in onDestroyView.
        ListWatcher.getInstance().registerListener(this);
    }

    @Override
    public SearchPresenter setPresenter() {
        return new SearchPresenter(this);
    }

    @Override
    public void showList(Map<String, List<Object>> searchMap) {
        // A new adapter is made for every result, so no rows from an earlier query carry over, and
        // the click handler has to be attached to each new adapter.
        adapter = new SearchAdapter(getActivity());
        adapter.setOnClickListener(click);
        if (searchMap.size() >= 0) {
            txtSearchTerms.setVisibility(View.GONE);
        }
        adapter.addAll(searchMap);
        recyclerView.setAdapter(adapter);
        // The empty view is shown when the map has no sections, for example when a query matches
        // nothing in any category.
        showEmptyView(null, recyclerView, getView().findViewById(R.id.emptyView), searchMap.isEmpty());
    }


    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            // Returning false leaves submit to the SearchView's own handling.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Removes every '-', '+', '.', '^', ':' and ',' from the query, so "a.b-c" becomes
                // "abc"; a query made only of these characters becomes empty and is stored as
                // null.
                String searchKeyword = query.replaceAll("[-+.^:,]", "");
                searchQuery = searchKeyword.length() > 0 ? searchKeyword : null;

                // A cleared query hides the keyboard, and any other query asks for it to be shown.
                if (searchQuery == null) {
                    if (imm != null && getActivity().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    }
                } else if (getActivity() != null) {
                    imm.showSoftInputFromInputMethod(getActivity().getCurrentFocus().getWindowToken(), 0);
                }

                // Only a query that contains a space is trimmed, so " ab " becomes "ab", while a
                // query of spaces only becomes an empty string rather than null.
                if (searchQuery != null && searchQuery.contains(" ")) {
                    searchQuery = searchQuery.trim();
                    imm.showSoftInputFromInputMethod(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
                // A fetch runs on every keystroke, including when the query has just been cleared
                // to null.
                refreshList();
            }


            return true;
        }


    };


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_attendeelist, menu);

        // The action view is cast to the AndroidX SearchView, so the menu item must declare that
        // class.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Binds the hosting activity's searchable configuration to the view.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        searchView.setOnQueryTextListener(queryListener);
    }

    @Override
    public void refreshList() {
        // The current searchQuery, which may be null, goes to the presenter; the reply comes back
        // through showList.
        getPresenter().fetchData(getActivity(), searchQuery);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters so ListWatcher keeps no reference to a fragment whose views are gone.
        ListWatcher.getInstance().unregisterListener(this);
    }
}

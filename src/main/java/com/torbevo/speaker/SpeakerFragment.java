/*
 * Shows a searchable list of speakers under sticky headers. A tap goes either to the speaker
 * detail screen or, in check-in mode, back as a speaker tag. setUp reads the launch arguments and
 * asks the presenter for the first list. The search box and category spinner later refetch with
 * the current query, category or speaker type. Each result arrives in showList, which replaces the
 * whole adapter. The arguments read in setUp decide which presenter fetch is used, whether the
 * menu appears and how headers show.
 */
package com.torbevo.speaker;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.Utils.Utility;
import com.torbevo.activity_feed.new_post.TagListener;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.core.base.BaseStickyAdapter;
import com.torbevo.data.SpeakerData;
import com.torbevo.data.TagData;

import java.util.ArrayList;
import java.util.List;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

public class SpeakerFragment extends BaseFragment<SpeakerPresenter> implements SpeakerContract.View {

    private RecyclerView recyclerView;
    /**
     * Launch arguments read in setUp: from tells which screen opened the list, with null meaning
     * the plain speaker directory. id names the session whose speakers are listed when from is
     * "schedule".
     */
    private String id = null;
    private String from = null;
    private boolean isFromCheckin = false;
    /**
     * In check-in mode, a tap sends the speaker to TagListener as a tag of type speaker named
     * "First Last" and closes the host activity. Otherwise it opens SpeakerDetailActivity with the
     * speaker id under "id".
     */
    private final BaseStickyAdapter.OnClick<SpeakerData> listener =
            data -> {
                Bundle bundle = new Bundle();
                if (isFromCheckin) {
                    TagData tagData = new TagData();
                    tagData.tagId = data.speakerId;
                    tagData.tagType = "speaker";
                    tagData.tagName = data.firstName + " " + data.lastName;
                    TagListener.getInstance().setTag(tagData);

                    getActivity().finish();

                } else {
                    bundle.putString("id", data.speakerId);
                    goToNextScreen(SpeakerDetailActivity.class, bundle);
                }
            };
    private SearchView searchView;
    private String searchQuery;
    private Spinner spinner;
    private SpinnerAdapter spinnerAdapter;
    /**
     * Position of the last spinner choice, which SpinnerAdapter uses to highlight that row in the
     * drop-down.
     */
    private int selectedItem;
    private Toolbar toolbar;
    /**
     * Non-empty when the "screen" argument is set. It then switches the first load and search-box
     * fetches to fetchListByType with this value.
     */
    private String speakerType = "";
    private final AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // A spinner pick refetches by category together with the current search query, so
            // typed text and category combine. The chosen position is saved for drop-down
            // highlighting.
            String item = (String) adapterView.getAdapter().getItem(i);
            getPresenter().fetchListByCategory(getActivity(), from, id, null, searchQuery, item);
            hideKeyboard();
            selectedItem = i;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {

            // Returning false leaves submit to the default handling; filtering already happens as
            // the text changes.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newQuery) {
            // The category is read only while the spinner is visible, so a hidden spinner leaves
            // it null.
            String category = null;
            if (spinner.getVisibility() == View.VISIBLE) {
                category = spinner.getSelectedItem().toString();
            }
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Strips -, +, ., ^, : and commas, so "a.b" searches as "ab". An empty result becomes
            // null, which the interactor treats as no search and answers with the unfiltered list.
            newQuery = newQuery.replaceAll("[-+.^:,]", "");

            searchQuery = newQuery.length() > 0 ? newQuery : null;
            if (searchQuery == null) {
                if (imm != null && (getActivity().getCurrentFocus() != null)) {
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }

            } else {
                if (getActivity() != null) {
                    imm.showSoftInputFromInputMethod(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
            }
            // A query containing spaces is trimmed, so "ann " searches as "ann"; inner spaces
            // stay.
            if (searchQuery != null && searchQuery.contains(" ")) {
                searchQuery = searchQuery.trim();
                imm.showSoftInputFromInputMethod(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
            // With a speaker type set, the search goes through fetchListByType, and the spinner
            // category is not passed.
            if (speakerType.isEmpty())
                getPresenter().fetchList(getActivity(), from, id, searchQuery, category);
            else
                getPresenter().fetchListByType(getActivity(), from, id, null, searchQuery, speakerType);


            return true;
        }


    };


    @Override
    public void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        spinner = view.findViewById(R.id.spinner);
        StickyHeaderLayoutManager layoutManager = new StickyHeaderLayoutManager();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public SpeakerPresenter setPresenter() {
        return new SpeakerPresenter(this);
    }

    @Override
    public void setUp() {

        // Without arguments the defaults stay: no from, a null id, no check-in mode and an empty
        // speaker type. With arguments but no "id", id becomes "".
        Bundle bundle = getArguments();
        if (bundle != null) {
            from = bundle.getString("from");
            id = bundle.getString("id", "");
            isFromCheckin = bundle.getBoolean("for", false);
            speakerType = bundle.getString("screen", "");
        }
        // Nested scrolling is turned off when the list is opened with isFromAbout, and on
        // otherwise.
        if (bundle != null && bundle.getBoolean("isFromAbout")) {
            recyclerView.setNestedScrollingEnabled(false);
        } else {
            recyclerView.setNestedScrollingEnabled(true);
        }
        // The search menu appears for the plain directory (no from) and for check-in ("check"),
        // and not for other sources such as a session's speakers.
        setHasOptionsMenu(from == null);

        if (from != null && from.equals("check")) {
            setHasOptionsMenu(true);
        }
        // The first load runs with no query and no category.
        if (speakerType.isEmpty())
            getPresenter().fetchList(getActivity(), from, id, null, null);
        else
            getPresenter().fetchListByType(getActivity(), from, id, null, null, speakerType);
        Handler handler = new Handler();
        // The banner is requested 100 ms later, using the screen name from setScreenName.
        handler.postDelayed(() -> handlerBanner(setScreenName()), 100);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_attendeelist, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        // The search view comes from the menu, so queryListener is attached only once the options
        // menu has been created.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(queryListener);
    }

    @Override
    public void showList(List<SpeakerData> list) {

        SpeakerAdapter adapter = new SpeakerAdapter(getActivity());
        // Category mode is flagged on the adapter only when the spinner adapter exists and has
        // entries.
        if (spinnerAdapter != null && spinnerAdapter.getCount() > 0)
            adapter.checkCategoryCount(true);
        // Headers follow the same rule as the options menu: shown when from is null or "check".
        adapter.showHeaderflag(from == null);
        if (from != null && from.equals("check")) {
            adapter.showHeaderflag(true);
        }
        adapter.setOnClickListener(listener);
        adapter.addAll(list);
        // A new adapter is set for every result, replacing the previous list rather than updating
        // it.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public String[] setScreenName() {
        // The second entry is "speakers" only when from is null or empty.
        return new String[]{"SPEAKER_LIST_VIEW", Utility.isTextEmpty(from) ? "speakers" : ""};
    }

    private void setSpinner() {
        spinnerAdapter = new SpinnerAdapter(getActivity(), R.layout.simple_spinner_item, getPresenter().fetchCategory(getActivity()));
        spinner.setAdapter(spinnerAdapter);
        boolean fromAbout = getArguments() != null && getArguments().getBoolean("isFromAbout", false);
        if (spinnerAdapter.getCount() > 0 && !fromAbout) {
            spinner.setVisibility(View.VISIBLE);
            spinner.setOnItemSelectedListener(spinnerListener);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public void setThemeColors() {

    }

    /**
     * Builds drop-down rows from the category list the adapter was given: up to two lines each,
     * black text, with the saved selection highlighted.
     */
    private class SpinnerAdapter extends ArrayAdapter<String> {

        private List<String> categoryList = new ArrayList<>();

        public SpinnerAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
            categoryList = objects;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) getActivity().getLayoutInflater().inflate(R.layout.spinner_text_adapter, parent, false);
            tv.setText(categoryList.get(position));
            tv.setMaxLines(2);
            tv.setSingleLine(false);
            tv.setTextSize(17);
            tv.setTextColor(Color.BLACK);
            if (position == selectedItem) {
                tv.setBackgroundColor(getResources().getColor(R.color.colorPrimarySpinner));
            } else {
                tv.setBackgroundColor(getResources().getColor(R.color.white));
            }
            // Building a drop-down row clears the search box. If the box held text,
            // onQueryTextChange then runs with an empty query and refetches without a search.
            searchView.setQuery("", true);
            return tv;
        }
    }

}

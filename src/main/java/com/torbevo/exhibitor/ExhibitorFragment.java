/*
 * Shows the exhibitor list with a category spinner, an All/Favorites toggle and a search box in
 * the options menu. Each user action reads the current category, the from and id arguments, the
 * favorites flag and the query, then calls one of the presenter's fetchList overloads. The result
 * returns through showList, which builds a new adapter. In check-in mode ("for" true in the
 * arguments), tapping a row hands a tag to TagListener and closes the activity; otherwise the row
 * opens the detail screen. The favorites flag set by the buttons is shared with the spinner and
 * search listeners.
 */
package com.torbevo.exhibitor;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.torbevo.data.ExhibitorData;
import com.torbevo.data.TagData;
import com.torbevo.session.ListWatcher;

import java.util.List;

import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

public class ExhibitorFragment extends BaseFragment<ExhibitorListPresenter> implements ExhibitorContract.View, ListWatcher.Watcher, View.OnClickListener {
    private RecyclerView recyclerView;
    private Spinner spinner;
    private SearchView searchView;
    /**
     * Come from the arguments; a non-null from restricts the list to ids passed in id and turns
     * off the options menu.
     */
    private String id = null;
    private String from = null;
    private boolean isFromCheckin = false;
    /**
     * Set by the All/Favorites buttons; read by the spinner and search listeners to pick the
     * overload that carries an explicit favorites flag.
     */
    private boolean isFromFav;
    private Button allBtn, favBtn;
    private LinearLayout addFavLay;
    ExhibitorAdapter adapter;
    ArrayAdapter<String> adapterSpinner;
    /**
     * Index of the last chosen category, used by the drop-down to highlight that row.
     */
    private int selectedItem;
    private Toolbar toolbar;
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // The spinner's items are the strings from fetchCategory, with "All" at index 0.
            String category = (String) adapterView.getAdapter().getItem(i);
            // Passing isFromFav keeps the favorites filter when only the category changes.
            getPresenter().fetchList(getActivity(), category,from, id, isFromFav,null);
            selectedItem=i;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    @Override
    public void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        allBtn=view.findViewById(R.id.allBtn);
        favBtn=view.findViewById(R.id.favBtn);
        addFavLay=view.findViewById(R.id.like_unlike_lay);
        allBtn.setOnClickListener(this);
        // The toggle starts with All highlighted, matching isFromFav's initial false.
        setButton(false);

        favBtn.setOnClickListener(this);
        spinner = view.findViewById(R.id.spinner);
        StickyHeaderLayoutManager layoutManager = new StickyHeaderLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public void setUp() {
        // Runs before the argument handling and needs the spinner found in initViews.
        setSpinner();
        favBtn.setText(getLocale("FAVORITES").toUpperCase());
        allBtn.setText(getLocale("ALL").toUpperCase());
        Bundle args = getBundle();
        if (args != null) {
            from = args.getString("from", null);
            id = args.getString("id", null);
            // When true, the initial fetch below is skipped and row taps act as a tag pick.
            isFromCheckin = args.getBoolean("for", false);
            if (!isFromCheckin) {
                getPresenter().fetchList(getActivity(), null, from, id,null);
            }

        } else {
            getPresenter().fetchList(getActivity(), null, from, id,null);
            getPresenter().fetchCategory(getActivity());
        }
        // The search menu is offered only for the full list, when from is null.
        setHasOptionsMenu(from == null ? true : false);
        // The banner call is posted 100 ms later on the looper of the calling thread.
        new Handler().postDelayed(() -> {
            handlerBanner(setScreenName());
        }, 100);
    }

    @Override
    public ExhibitorListPresenter setPresenter() {
        return new ExhibitorListPresenter(this);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_recyclerview_exhibitor;
    }

    @Override
    public void setThemeColors() {

    }

    @Override
    public String[] setScreenName() {
        return new String[]{"EXHIBITOR_LIST_VIEW", "exhibitors"};
    }

    @Override
    public void showList(List<ExhibitorData> dataList) {
        // An empty result hides only the list; the spinner and toggle keep their visibility.
        if (dataList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
        } else {
            spinner.setVisibility(View.VISIBLE);
            addFavLay.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            // A new adapter is built for each result, configured from the "hide_exhibitor_images"
            // event element.
            ExhibitorAdapter adapter = new ExhibitorAdapter(getActivity(),getPresenter().getEventElement(getActivity(),"hide_exhibitor_images"));
            adapter.addAll(dataList);
            recyclerView.setAdapter(adapter);
            adapter.setOnClickListener(listener);
        }
    }


    private final BaseStickyAdapter.OnClick<ExhibitorData> listener = data -> {
        Bundle bundle = new Bundle();

        // In check-in mode the tapped exhibitor becomes a TagData of type "exhibitor"; otherwise
        // its id goes to the detail screen under "id".
        if (isFromCheckin) {
            TagData tagData = new TagData();
            tagData.tagId = data.exhibitorId;
            tagData.tagType = "exhibitor";
            tagData.tagName = data.name;
            TagListener.getInstance().setTag(tagData);
            getActivity().finish();
        } else {
            bundle.putString("id", data.exhibitorId);
            goToNextScreen(ExhibitorDetailActivity.class, bundle);
        }

    };
    @Override
    public void handleListeners(boolean register) {
        super.handleListeners(register);
        // Paired with unregisterListener in onDestroyView.
        ListWatcher.getInstance().registerListener(this);
    }

    @Override
    public void onFav(boolean isFav, int position) {
        // Redraws just the row at position.
        recyclerView.getAdapter().notifyItemChanged(position);
    }


    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Category stays null when the spinner is hidden, which the interactor treats like
            // "All".
            String category=null;
            if(spinner.getVisibility()==View.VISIBLE){
               category = spinner.getSelectedItem().toString();
            }

            // An empty query sends null, so the interactor lists without a name search; typing
            // "ab" instead goes to searchExhibitorByName with "ab".
            if (newText.length()<=0) {
                if(!isFromFav){
                    getPresenter().fetchList(getActivity(), category,from,id, null);
                } else {
                    getPresenter().fetchList(getActivity(), category,from, id,true,null);
                }
            } else {
                if(!isFromFav){
                    getPresenter().fetchList(getActivity(), category,from,id, newText);
                } else {
                    getPresenter().fetchList(getActivity(), category,from, id,true,newText);
                }
            }
            // Returning true marks the text change as handled.
            return true;
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // The attendee list menu is reused; its search item's action view is cast to SearchView.
        menuInflater.inflate(R.menu.menu_attendeelist, menu);
        MenuItem menuItem = menu.findItem(R.id.search);
        searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        // Links the search view to the activity's searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        searchView.setOnQueryTextListener(queryListener);
    }

    @Override
    public void refreshList() {
        String category=null;
        // The null check lets this run before the views exist.
        if(spinner!=null&&spinner.getVisibility()==View.VISIBLE){
            category = spinner.getSelectedItem().toString();
        }
        // Keeps the category and current query but uses the overload without a favorites flag,
        // then resets the toggle to All.
        getPresenter().fetchList(getActivity(), category,from, id,searchView!=null?searchView.getQuery().toString():null);
        setButton(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ListWatcher.getInstance().unregisterListener(this);
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden before refetching, so the new list is not covered.
        Utility.hideKeyBoard(getContext());
        String category=null;
        switch (view.getId()){
            case R.id.allBtn:

                if(spinner.getVisibility()==View.VISIBLE){
                    category = spinner.getSelectedItem().toString();
                }
                isFromFav=false;
                if(searchView!=null){
                    getPresenter().fetchList(getActivity(), category,from, id,searchView.getQuery().toString());
                } else {
                    // With no search view yet, "" is passed; that is not null, so the interactor
                    // takes its name-search branch with an empty query.
                    getPresenter().fetchList(getActivity(), category,from, id,"");
                }
                setButton(false);

                break;
            case R.id.favBtn:
                isFromFav=true;
                if(spinner.getVisibility()==View.VISIBLE){
                    category = spinner.getSelectedItem().toString();
                }
                if(searchView!=null){
                    getPresenter().fetchList(getActivity(), category,from, id,true,searchView.getQuery().toString());
                } else {
                    getPresenter().fetchList(getActivity(), category,from, id,true,"");
                }
                setButton(true);
                break;
        }
    }
    /**
     * The chosen button gets the theme color with white text; the other gets its rounded stroke
     * drawable and black text.
     */
    private void setButton(boolean isFavSelected){
        if(isFavSelected){
            allBtn.setBackgroundResource(R.drawable.left_round_stroke);
            favBtn.setBackgroundColor(getThemeColor());
            favBtn.setTextColor(Color.WHITE);
            allBtn.setTextColor(Color.BLACK);
        } else {
            allBtn.setBackgroundColor(getThemeColor());
            allBtn.setTextColor(Color.WHITE);
            favBtn.setTextColor(Color.BLACK);
            favBtn.setBackgroundResource(R.drawable.right_round_stroke);

        }
    }
    private void setSpinner() {
        // Category strings come from fetchCategory; an empty list would leave the spinner hidden
        // and fetch the unfiltered list directly.
        adapterSpinner = new ArrayAdapter<String>(getActivity(),R.layout.simple_spinner_item, getPresenter().fetchCategory(getActivity())) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Each drop-down row is a newly inflated TextView whose label comes from a fresh
                // fetchCategory call at the same position.
                TextView tv = (TextView) getActivity().getLayoutInflater().inflate(
                        R.layout.spinner_text_adapter, parent, false);
                tv.setText(getPresenter().fetchCategory(getActivity()).get(position));
                tv.setTextColor(Color.BLACK);
                tv.setSingleLine(false);
                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tv.setTextSize(17);
                // Highlights the row matching selectedItem, which spinnerListener updates.
                if (position == selectedItem) {
                    tv.setBackgroundColor(getResources().getColor(R.color.colorPrimarySpinner));
                } else {
                    tv.setBackgroundColor(getResources().getColor(R.color.white));
                }

                return tv;
            }
        };
        adapterSpinner.setDropDownViewResource(R.layout.spinner_text_adapter);
        spinner.setAdapter(adapterSpinner);
        // The selection listener is attached only when categories exist.
        if (adapterSpinner.getCount() > 0) {
            spinner.setVisibility(View.VISIBLE);
            spinner.setOnItemSelectedListener(spinnerListener);
        } else {
            getPresenter().fetchList(getActivity(), null,from,id, null);
        }
    }
}

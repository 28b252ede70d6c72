/*
 * Shows sessions split into one pager page per date. setUp reads the track filter from the
 * arguments and asks the presenter for the date list. The presenter's showDate callback then fills
 * the pager titles. Each page is a PagerFragment built from one title date, and it fetches its own
 * sessions through this fragment's presenter and trackId. showDate uses the adapter that initViews
 * creates.
 */
package com.torbevo.session;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ccap.R;
import com.torbevo.backend.DateTime;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.data.ScheduleData;

import java.util.ArrayList;
import java.util.List;

public class SessionListFragment extends BaseFragment<ScheduleListPresenter> implements ScheduleListContract.View {

    private ViewPager viewPager;
    private String trackId;
    public ViewPagerAdapter adapter;

    @Override
    public void initViews(View view) {

        viewPager = view.findViewById(R.id.viewpager);
        // Pages are created with the child fragment manager, so each PagerFragment is nested
        // inside this fragment and getParentFragment returns it.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(adapter);
        // Keeps one page on each side of the current one alive, so the lists of neighbouring dates
        // are built before the user swipes to them.
        viewPager.setOffscreenPageLimit(1);

    }

    @Override
    public void setUp() {
        // trackId has to be read from the arguments first, because fetchDateList and every page's
        // fetchList use it.
        getData();
        getPresenter().fetchDateList(trackId, getActivity());
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_session_list;
    }

    @Override
    public ScheduleListPresenter setPresenter() {
        return new ScheduleListPresenter(this);
    }

    @Override
    public void setThemeColors() {

    }

    @Override
    public void showDate(List<String> titles) {
        // addTitles replaces the whole list. notifyDataSetChanged then makes the ViewPager query
        // getCount again and rebuild its pages.
        adapter.addTitles(titles);
        adapter.notifyDataSetChanged();
    }

    @Override
    public List<String> fetchTrackList(Context context) {
        // The context parameter is not used; the presenter gets the hosting activity instead.
        return getPresenter().fetchTrackList(getActivity());
    }

    public void getData() {
        trackId = getArguments().getString("track_id");
        // An id of "0" becomes null, so the presenter receives null rather than the literal; any
        // other id passes through unchanged.
        trackId = (trackId.equals("0")) ? null : trackId;

    }

    public class ViewPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

        private List<String> titleDates = new ArrayList<>();
        /**
         * Holds the page created most recently. Because getItem also runs for offscreen
         * neighbours, this is not necessarily the page on screen.
         */
        public PagerFragment frag;
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // The position is stored as a string, for example 2 becomes "2".
            bundle.putString("position", position + "");
            // The visible title is reformatted with the MMM-dd-yyyy and yyyy-MM-dd patterns, and
            // the result is what the page passes to fetchList.
            bundle.putString("date", DateTime.getInstance().formatDateTime(titleDates.get(position), "MMM-dd-yyyy", "yyyy-MM-dd"));
            frag = new PagerFragment();
            frag.setArguments(bundle);
            return frag;
        }

        @Override
        public int getCount() {
            return titleDates.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleDates.get(position);
        }

        public void addTitles(List<String> date) {
            titleDates.clear();
            titleDates.addAll(date);
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * One page of the pager. It only works when nested in a SessionListFragment, because
     * onCreateView casts its parent fragment to that type to reach the presenter and trackId.
     */
    public static class PagerFragment extends Fragment {

        private static final String TAG = "PagerFragment";
        private RecyclerView recyclerView;
        private SessionListAdapter listAdapter;
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.layout_recyclerview, container, false);
            recyclerView = view.findViewById(R.id.recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            recyclerView.setLayoutManager(layoutManager);
            String date  =  getArguments().getString("date");
            listAdapter = new SessionListAdapter(getActivity());
            listAdapter.showHeaderflag(false);
            // Loads this page's sessions in one call, filtered by the parent's trackId and this
            // page's date, with null and false for the other two arguments.
            listAdapter.addAll(((SessionListFragment) getParentFragment()).getPresenter().fetchList(((SessionListFragment) getParentFragment()).trackId, null, date, false, getActivity()));
            recyclerView.setAdapter(listAdapter);
            return view;
        }

        /**
         * Gives extra rows to the adapter that onCreateView created, so it can only be called
         * after onCreateView has run.
         */
        public void setAdapter(List<ScheduleData> data) {
            listAdapter.addAll(data);
        }
    }

}

/*
 * Shows the event's tracks as a vertical list with dividers and opens the schedule list for a
 * tapped track. setUp asks the presenter for the tracks, and the presenter answers through
 * showList. showList builds a fresh adapter and wires the shared click listener to it. It uses the
 * trackList field assigned in initViews, so initViews must have run before any result arrives.
 */
package com.torbevo.session;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.data.TrackData;

import java.util.List;

public class ScheduleTrackListFragment extends BaseFragment<ScheduleTrackListPresenter>
        implements ScheduleTrackListContract.View {
    private RecyclerView trackList;
    /**
     * A single listener shared by every adapter built in showList. It passes the tapped track's id
     * under the "track_id" extra, which is the key the next screen receives.
     */
    private final BaseRecyclerAdapter.OnClick<TrackData> mListener = (track, position) -> {
        Bundle params = new Bundle();
        params.putString("track_id", track.id);
        goToNextScreen(ScheduleListActivity.class, params);
    };

    @Override
    public void showList(List<TrackData> list) {
        // A new adapter is created on each call, so a repeated fetch replaces the displayed tracks
        // rather than appending to them.
        TrackListAdapter trackListAdapter = new TrackListAdapter(getActivity());
        trackListAdapter.addAll(list);

        trackList.setAdapter(trackListAdapter);
        trackListAdapter.setOnClickListener(mListener);
    }

    @Override
    public void initViews(View view) {
        trackList = view.findViewById(R.id.recyclerView);
        LinearLayoutManager llManager = new LinearLayoutManager(getActivity());
        trackList.setLayoutManager(llManager);
        trackList.addItemDecoration(new BaseRecyclerAdapter.DividerItemDecoration(getActivity(), BaseRecyclerAdapter.DividerItemDecoration.VERTICAL_LIST));
        // The cast requires the RecyclerView's parent to supply margin-capable layout params.
        // setMargins takes raw pixels, so the 10 here is not scaled by screen density.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) trackList.getLayoutParams();
        layoutParams.setMargins(0, 10, 0, 10);
        trackList.setLayoutParams(layoutParams);
        trackList.requestLayout();

        // Banner loading is posted 100 ms later on the looper of the calling thread, with the
        // screen-name pair from setScreenName.
        new Handler().postDelayed(() -> {
            handlerBanner(setScreenName());
        }, 100);
    }

    @Override
    public void setUp() {
        getPresenter().fetchList(getActivity());
    }

    @Override
    public ScheduleTrackListPresenter setPresenter() {
        return new ScheduleTrackListPresenter(this);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_with_list;
    }

    @Override
    public void setThemeColors() {

    }

    @Override
    public String[] setScreenName() {
        return new String[]{"SCHEDULE_TRACK_VIEW", "schedule"};
    }

}

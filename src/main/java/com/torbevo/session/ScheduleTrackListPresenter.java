/*
 * Passes the fragment's track-list request to a ScheduleTrackListInteractor, with itself as
 * listener. It hands the tracks received in onListFetch straight to the view's showList, with no
 * filtering or empty check.
 */
package com.torbevo.session;

import android.content.Context;

import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.data.TrackData;

import java.util.List;

public class ScheduleTrackListPresenter
        extends BasePresenter<ScheduleTrackListContract.View, ScheduleTrackListContract.Interactor>
        implements ScheduleTrackListContract.Presenter, ScheduleTrackListContract.OnInteraction {
    public ScheduleTrackListPresenter(ScheduleTrackListContract.View viewBase) {
        super(viewBase);
    }

    @Override
    public ScheduleTrackListContract.Interactor setInteractor() {
        return new ScheduleTrackListInteractor();
    }

    @Override
    public void fetchList(Context context) {
        getInteractor().fetchList(context, this);
    }

    @Override
    public void onListFetch(List<TrackData> trackList) {
        getView().showList(trackList);
    }
}

/*
 * Forwards schedule-list requests from the view to a ScheduleListInteractor, and passes date lists
 * and banner data from the interactor back to the view. Date-list fetches give no return value, so
 * their results can only come back through the OnInteraction callbacks. Schedule, track and
 * child-session lists are returned directly to the caller.
 */
package com.torbevo.session;

import android.content.Context;

import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.data.AdData;
import com.torbevo.data.ScheduleData;

import java.util.List;

/**
 * Presenter for the Schedule list
 */

public class ScheduleListPresenter extends BasePresenter<ScheduleListContract.View, ScheduleListContract.Interactor> implements
        ScheduleListContract.OnInteraction, ScheduleListContract.Presenter {
    public ScheduleListPresenter(ScheduleListContract.View base) {
        super(base);
    }

    /**
     * Reached through the OnInteraction role, since the date-list fetches hand this presenter to
     * the interactor as its listener. The list goes to the view unchanged.
     */
    @Override
    public void onDateListFetch(List<String> dateList) {
        getView().showDate(dateList);
    }

    @Override
    public void showBanner(List<AdData> adDataList) {
        getView().showBanner(adDataList);
    }

    @Override
    public List<ScheduleData> fetchList(String date, String trackId, String searchText,
                                        boolean isLocationChange, Context context) {
        // Returns the list to the caller directly, and also passes this presenter as listener, so
        // the interactor can push results back through the callbacks during the same fetch.
        return getInteractor().fetchList(date, trackId, searchText, isLocationChange, context, this);
    }

    @Override
    public void fetchDateList(String trackId, Context context) {
        getInteractor().fetchDateList(trackId, context, this);
    }

    @Override
    public void fetchDateListBySessionIds(String sessionIds, Context context) {
        getInteractor().fetchDateListBySessionIds(sessionIds, context, this);
    }

    @Override
    public List<String> fetchTrackList(Context context) {
        return getInteractor().fetchTrackList(context);
    }

    @Override
    public List<ScheduleData> fetchChildSessions(String id, Context context) {
        return getInteractor().fetchChildSessions(id, context);
    }

    @Override
    public ScheduleListContract.Interactor setInteractor() {
        return new ScheduleListInteractor();
    }


}

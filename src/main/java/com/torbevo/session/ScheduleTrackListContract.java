/*
 * MVP roles of the schedule's track list: the interactor answers the presenter's fetchList through
 * OnInteraction.onListFetch, and the view shows the resulting TrackData list.
 */
package com.torbevo.session;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.TrackData;

import java.util.List;

/**
 * Contract of the track list of the schedule
 */
public interface ScheduleTrackListContract {

    interface View extends IBaseView {

        void showList(List<TrackData> list);
    }

    interface Presenter extends IBasePresenter {

        void fetchList(Context context);
    }

    interface OnInteraction extends IBaseOnInteraction {

        /**
         * The list mixes category header entries with track rows.
         */
        void onListFetch(List<TrackData> trackList);
    }

    interface Interactor extends IBaseInteractor {

        void fetchList(Context context, OnInteraction listener);
    }
}

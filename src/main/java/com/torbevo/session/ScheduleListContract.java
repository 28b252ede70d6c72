/*
 * Defines the MVP roles of the day-paged session list. The view shows date pages and tracks, and
 * the presenter forwards list, date, track and child-session requests to the interactor. Date
 * lists come back through OnInteraction.onDateListFetch, while session and track lists are
 * returned directly.
 */
package com.torbevo.session;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.AdData;
import com.torbevo.data.ScheduleData;

import java.util.List;

/**
 * Contract of the day-paged session list
 */
public interface ScheduleListContract {

    interface View extends IBaseView {

        // days as "MMM-dd-yyyy"
        void showDate(List<String> dates);

        List<String> fetchTrackList(Context context);
    }

    interface Presenter extends IBasePresenter {

        // date "yyyy-MM-dd"; isLocationChange lists only the sessions given to fetchDateListBySessionIds
        List<ScheduleData> fetchList(String date, String trackId, String searchText, boolean isLocationChange, Context context);

        void fetchDateList(String trackId, Context context);

        // sessionIds: JSON list of session ids (a map location's sessions)
        void fetchDateListBySessionIds(String sessionIds, Context context);

        /**
         * Returns track names in the order the tracks table gives them.
         */
        List<String> fetchTrackList(Context context);

        /**
         * Returns the sessions nested under the session with the given id.
         */
        List<ScheduleData> fetchChildSessions(String id, Context context);
    }

    interface OnInteraction extends IBaseOnInteraction {

        /**
         * Receives date titles already formatted as "MMM-dd-yyyy" by the interactor.
         */
        void onDateListFetch(List<String> dateList);

        void showBanner(List<AdData> adDataList);
    }

    interface Interactor extends IBaseInteractor {

        List<ScheduleData> fetchList(String date, String trackId, String searchText, boolean isLocationChange, Context context, OnInteraction listener);

        /**
         * Delivers its dates through listener.onDateListFetch instead of returning them.
         */
        void fetchDateList(String trackId, Context context, OnInteraction listener);

        void fetchDateListBySessionIds(String sessionIds, Context context, OnInteraction listener);

        List<String> fetchTrackList(Context context);

        List<ScheduleData> fetchChildSessions(String id, Context context);
    }
}

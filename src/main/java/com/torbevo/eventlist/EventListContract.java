/*
 * Defines the event-list screen's MVP roles. The view calls the presenter, the presenter delegates
 * to the interactor, and the interactor reports back through OnInteraction, which the presenter
 * implements. codeMatched tells the view whether a code-filtered fetch returned the requested
 * event.
 */
package com.torbevo.eventlist;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.EventData;

import java.util.List;

public interface EventListContract {


    interface Interactor extends IBaseInteractor {

        /**
         * A null eventCode asks for the full list, which the controller stores locally and can
         * also serve offline.
         */
        void fetchEventListFromServer(String eventCode, Context context, OnInteraction listener);

        List<String> fetchYearList(Context context);

        void fetchList(Context context, String year, OnInteraction interaction);
    }

    interface Presenter extends IBasePresenter {

        void fetchEventListFromServer(String eventCode, Context context);

        List<String> fetchYearList(Context context);

        void fetchList(Context context, String year);
    }

    interface OnInteraction extends IBaseOnInteraction{

        void onEventListFetch(List<EventData> eventDataList, boolean codeMatched);

        void showSpinner(Context context);
    }

    interface View extends IBaseView{
        void showEventList(List<EventData> eventDataList, boolean codeMatched);

        void showSpinner(Context context);

    }
}

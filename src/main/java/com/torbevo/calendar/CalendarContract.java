/*
 * Defines the four roles of the calendar screen. The View shows tabs, a date list and an
 * invitation button; the Presenter takes the screen's requests; the Interactor does the work and
 * pushes results to an OnInteraction listener whose methods mirror the View's. Tabs are identified
 * by data class: CalendarInteractor uses ScheduleData for liked sessions and MeetingData for
 * meetings.
 */
package com.torbevo.calendar;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;

import java.util.List;

public interface CalendarContract {

    interface View extends IBaseView {
        void addTabs(List<Class> data);

        void dateList(List<String> data);

        void showInvitationBtn();
    }

    interface Presenter extends IBasePresenter {
        void loadDataFromServer(Context context);

        void loadData(Context context);

        void fetchDate(Context context, Class<?> clas);

        /**
         * Unlike the load calls, fetchList and fetchDateList return their lists directly instead
         * of going through the listener.
         */
        List<?> fetchList(Context context, String date, Class<?> clas);

        List<String> fetchDateList(Context context, Class<?> clas);

        int fetchTabCount(Context context);
    }

    interface OnInteraction extends IBaseOnInteraction {
        void showInvitationBtn();

        void showDateList(List<String> data);

        void addTabs(List<Class> data);
    }

    interface Interactor extends IBaseInteractor {
        void loadDataFromServer(Context context, OnInteraction listener);

        void loadData(Context context, OnInteraction listener);

        void fetchDate(Context context, Class<?> clas, OnInteraction listener);

        List<?> fetchList(Context context, String date, Class<?> clas, OnInteraction listener);

        List<String> fetchDateList(Context context, Class<?> clas);

        int fetchTabCount(Context context);
    }
}

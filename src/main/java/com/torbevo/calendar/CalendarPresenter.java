/*
 * Passes calendar requests from CalendarFragment to CalendarInteractor and relays the interactor's
 * callbacks back to the view. Only loadDataFromServer shows progress. The fetch methods return the
 * interactor's results directly, and the callbacks for dates, tabs and the invitation button
 * forward to the matching view methods.
 */
package com.torbevo.calendar;

import android.content.Context;

import com.torbevo.backend.mvp.BasePresenter;

import java.util.List;

public class CalendarPresenter extends BasePresenter<CalendarContract.View, CalendarContract.Interactor> implements CalendarContract.Presenter, CalendarContract.OnInteraction {

    public CalendarPresenter(CalendarContract.View view) {
        super(view);
    }

    @Override
    public CalendarContract.Interactor setInteractor() {
        return new CalendarInteractor();
    }

    @Override
    public void loadDataFromServer(Context context) {
        getView().showProgress(getLocale(context, "FETCHING_MEETING"));
        // The presenter itself is the callback that receives the result.
        getInteractor().loadDataFromServer(context, this);
    }

    @Override
    public void loadData(Context context) {
        getInteractor().loadData(context, this);
    }

    @Override
    public void fetchDate(Context context, Class<?> clas) {
        getInteractor().fetchDate(context, clas, this);
    }

    @Override
    public List<?> fetchList(Context context, String date, Class<?> clas) {
        return getInteractor().fetchList(context, date, clas, this);
    }

    @Override
    public List<String> fetchDateList(Context context, Class<?> clas) {
        return getInteractor().fetchDateList(context, clas);
    }

    @Override
    public int fetchTabCount(Context context) {
        return getInteractor().fetchTabCount(context);
    }

    @Override
    public void showInvitationBtn() {
        getView().showInvitationBtn();
    }

    @Override
    public void showDateList(List<String> data) {
        // This is where CalendarFragment.dateList receives the dates for the selected tab.
        getView().dateList(data);
    }

    @Override
    public void addTabs(List<Class> data) {

        // A null tab list is dropped, so the view never iterates over it.
        if(data != null) getView().addTabs(data);

    }
}

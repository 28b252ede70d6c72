/*
 * Sits between the event-list view and an EventListController created by setInteractor. It also
 * acts as the controller's OnInteraction, so fetch results come back to onEventListFetch, which
 * hides progress and then passes the list and match flag to the view.
 */
package com.torbevo.eventlist;

import android.content.Context;

import com.ccap.R;
import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.data.EventData;

import java.util.List;

public class EventListPresenter extends BasePresenter<EventListContract.View, EventListContract.Interactor> implements EventListContract.Presenter, EventListContract.OnInteraction {

    public EventListPresenter(EventListContract.View view) {
        super(view);
    }


    @Override
    public EventListContract.Interactor setInteractor() {
        return new EventListController();
    }


    @Override
    public void fetchEventListFromServer(String eventCode, Context context) {


        // Progress is shown only for the server fetch. fetchList shows none, but its result still
        // triggers hideProgress in onEventListFetch.
        getView().showProgress(context.getString(R.string.loading_events));

        getInteractor().fetchEventListFromServer(eventCode, context, this);

    }

    @Override
    public List<String> fetchYearList(Context context) {
        return getInteractor().fetchYearList(context);
    }

    @Override
    public void fetchList(Context context, String year) {
        getInteractor().fetchList(context, year, this);
    }

    @Override
    public void onEventListFetch(List<EventData> eventDataList, boolean codeMatched) {
        getView().hideProgress();
        getView().showEventList(eventDataList, codeMatched);
    }

    @Override
    public void showSpinner(Context context) {
        getView().showSpinner(context);
    }
}

/*
 * Relays an attendee list request from the view to AttendeeInteractor and hands the filtered list
 * back to the view. The presenter passes itself as the callback, so results come back through
 * onListFetch.
 */
package com.torbevo.attendee;

import android.content.Context;

import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.data.AttendeeData;

import java.util.List;

public class AttendeePresenter extends BasePresenter<AttendeeContract.View, AttendeeContract.Interactor> implements AttendeeContract.Presenter, AttendeeContract.OnInteraction {

    public AttendeePresenter(AttendeeContract.View view) {
        super(view);
    }

    @Override
    public AttendeeContract.Interactor setInteractor() {
        return new AttendeeInteractor();
    }

    @Override
    public void fetchList(Context context, String from, String id, String query) {
        getInteractor().fetchList(context, from, id, query, this);
    }

    @Override
    public void onListFetch(List<AttendeeData> list) {
        getView().showList(list);
    }
}

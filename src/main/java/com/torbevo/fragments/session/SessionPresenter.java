/*
 * Presenter for the session list. fetchList hands the request to the SessionInteractor made by
 * setInteractor and passes itself as the OnInteractor callback, and the interactor's showList
 * result goes to the view unchanged.
 */
package com.torbevo.fragments.session;

import android.content.Context;

import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.data.ScheduleData;

import java.util.List;

public class SessionPresenter extends BasePresenter<SessionContract.View, SessionContract.Interactor> implements SessionContract.Presenter, SessionContract.OnInteractor {

    public SessionPresenter(SessionContract.View view) {
        super(view);
    }


    @Override
    public SessionContract.Interactor setInteractor() {
        return new SessionInteractor();
    }

    @Override
    public void fetchList(Context context, String from, String id) {
        getInteractor().fetchList(context, from, id, this);
    }

    @Override
    public void showList(List<ScheduleData> list) {
        getView().showList(list);
    }
}

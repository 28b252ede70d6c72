/*
 * Connects LogisticFragment to LogisticsInteractor: fetchList passes this presenter as the
 * callback, and onListFetch hands the result to the view's showList.
 */
package com.torbevo.logistics;

import android.content.Context;

import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.data.Link;

import java.util.List;

public class LogisticsPresenter extends BasePresenter<LogisticsContract.View, LogisticsContract.Interactor> implements LogisticsContract.Presenter, LogisticsContract.OnInteraction {
    public LogisticsPresenter(LogisticsContract.View view) {
        super(view);
    }

    @Override
    public LogisticsContract.Interactor setInteractor() {
        return new LogisticsInteractor();
    }

    @Override
    public void onListFetch(List<Link> list) {
        getView().showList(list);
    }

    @Override
    public void fetchList(Context context, String type, String query) {
        // Passing this as the callback routes results back through onListFetch.
        getInteractor().fetchList(context,type,query,this);
    }
}

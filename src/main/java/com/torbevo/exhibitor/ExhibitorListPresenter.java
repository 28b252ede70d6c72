/*
 * Passes each view request to an ExhibitorInteractor, giving itself as the OnInteractor callback,
 * and relays showList and onFav back to the view. fetchCategory is the one call whose result
 * returns directly instead of through a callback. The two fetchList overloads mirror the
 * interactor's, one taking an explicit favorites flag.
 */
package com.torbevo.exhibitor;

import android.content.Context;

import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.data.ExhibitorData;

import java.util.List;

public class ExhibitorListPresenter extends BasePresenter<ExhibitorContract.View, ExhibitorContract.Interactor> implements ExhibitorContract.Presenter, ExhibitorContract.OnInteractor {

    public ExhibitorListPresenter(ExhibitorContract.View view) {
        super(view);
    }

    @Override
    public ExhibitorContract.Interactor setInteractor() {
        return new ExhibitorInteractor();
    }

    @Override
    public List<String> fetchCategory(Context context) {
        // The list is returned to the caller, not sent through showList.
        return getInteractor().fetchCategory(context, this);
    }

    @Override
    public void fetchList(Context context, String category,String from, String id, String searchQuery) {
        getInteractor().fetchList(context, category,from, id, searchQuery, this);
    }

    @Override
    public void fetchList(Context context, String category,String from, String id,boolean isForFav, String searchQuery) {
        getInteractor().fetchList(context, category,from, id,isForFav, searchQuery, this);
    }

    @Override
    public void doFav(Context context, boolean isFav, int position) {
        getInteractor().doFav(context, isFav, position, this);
    }


    @Override
    public void showList(List<ExhibitorData> dataList) {
        // Forwards the interactor's result to the view, which rebuilds its adapter.
        getView().showList(dataList);
    }

    @Override
    public void onFav(boolean value, int position) {
        getView().onFav(value, position);
    }
}

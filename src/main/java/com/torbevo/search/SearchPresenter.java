/*
 * Passes search requests from the view to a SearchInteractor and hands the resulting map back to
 * the view. The presenter gives itself as the callback, so the interactor's result arrives in
 * onListFetch.
 */
package com.torbevo.search;

import android.content.Context;

import com.torbevo.backend.mvp.BasePresenter;

import java.util.List;
import java.util.Map;

public class SearchPresenter extends BasePresenter<SearchContract.View, SearchContract.Interactor> implements SearchContract.Presenter, SearchContract.OnInteraction {


    public SearchPresenter(SearchContract.View view) {
        super(view);
    }

    @Override
    public void fetchData(Context context, String searchQuery) {
        getInteractor().fetchData(context, searchQuery, this);
    }

    @Override
    public SearchContract.Interactor setInteractor() {
        return new SearchInteractor();
    }

    @Override
    public void onListFetch(Map<String, List<Object>> searchList) {
        getView().showList(searchList);
    }

}

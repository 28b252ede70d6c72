/*
 * Connects the exhibitor detail view to an ExhibitorDetailInteractor in both directions. View
 * requests to fetch, to toggle the favourite and to read data go to the interactor, with the
 * presenter passed in as the callback. The interactor's results come back through the OnInteractor
 * methods: the loaded exhibitor, the favourite outcome, the tab titles and the fragment list. Each
 * result is relayed straight to the matching view method.
 */
package com.torbevo.exhibitor;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.torbevo.activity_feed.common.AFBasePresenter;
import com.torbevo.data.ExhibitorData;

import java.util.List;

public class ExhibitorDetailPresenter extends AFBasePresenter<ExhibitorDetailContract.View, ExhibitorDetailContract.Interactor> implements ExhibitorDetailContract.Presenter, ExhibitorDetailContract.OnInteractor {

    public ExhibitorDetailPresenter(ExhibitorDetailContract.View view) {
        super(view);
    }

    @Override
    public ExhibitorDetailContract.Interactor setInteractor() {
        return new ExhibitorDetailInteractor();
    }

    @Override
    public void fetchData(String id, Context context) {
        getInteractor().fetchData(id, context, this);
    }

    @Override
    public void doFav(Context context, boolean isFav) {
        getInteractor().doFav(context, isFav, this);
    }

    /**
     * Returns synchronously from the interactor rather than through a callback, unlike fetchData
     * and doFav.
     */
    @Override
    public ExhibitorData getExhibitorData() {
        return getInteractor().getExhibitorData();
    }

    @Override
    public void onExhibitorFetch(ExhibitorData data) {
        getView().showExhibitor(data);
    }

    @Override
    public void onFav(boolean isFav, String message) {
        // A favourite result produces two view calls: first the new state, then a toast with the
        // interactor's message.
        getView().onFav(isFav);
        getView().showToast(message);
    }

    @Override
    public void onTabs(List<String> tabs) {
        getView().addTabs(tabs);
    }

    @Override
    public void onFragmentCount(int count, List<Fragment> fragmentList) {
        getView().setFragmentCount(count, fragmentList);
    }
}

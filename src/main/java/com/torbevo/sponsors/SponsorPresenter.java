package com.torbevo.sponsors;

import android.content.Context;

import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.data.SponsorData;

import java.util.List;

/**
 * Presenter and interactor callback in one: each fetched list goes straight to the view's
 * showList.
 */
public class SponsorPresenter extends BasePresenter<SponsorContract.View, SponsorContract.Interactor> implements SponsorContract.Presenter, SponsorContract.OnInteraction {

    public SponsorPresenter(SponsorContract.View view) {
        super(view);
    }

    @Override
    public SponsorContract.Interactor setInteractor() {
        return new SponsorInteractor();
    }

    @Override
    public void fetchList(Context context, String query) {
        getInteractor().fetchList(context, query, this);
    }

    @Override
    public void onListFetch(List<SponsorData> list) {
        getView().showList(list);
    }
}

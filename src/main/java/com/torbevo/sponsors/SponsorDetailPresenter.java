/*
 * Sends the sponsor detail request to SponsorDetailInteractor with itself as the callback. It
 * relays both results to the view unchanged: the sponsor to showSponsor, and the page count and
 * list to setFragmentCount. getSponsorData passes through the sponsor the interactor stored.
 */
package com.torbevo.sponsors;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.data.SponsorData;

import java.util.List;

public class SponsorDetailPresenter extends BasePresenter<SponsorDetailContract.View, SponsorDetailContract.Interactor> implements SponsorDetailContract.Presenter, SponsorDetailContract.OnInteractor {

    public SponsorDetailPresenter(SponsorDetailContract.View view) {
        super(view);
    }

    @Override
    public SponsorDetailContract.Interactor setInteractor() {
        return new SponsorDetailInteractor();
    }

    @Override
    public void fetchData(String id, Context context) {
        getInteractor().fetchData(id, context, this);
    }

    @Override
    public SponsorData getSponsorData() {
        // Synchronous: it returns the sponsor from the last fetch, or null before any fetch.
        return getInteractor().getSponsorData();
    }

    @Override
    public void onSponsorFetch(SponsorData data) {
        getView().showSponsor(data);
    }

    @Override
    public void onFragmentCount(int count, List<Fragment> fragmentList) {
        // The count comes from the interactor as the list's size and is relayed unchanged
        // alongside the list.
        getView().setFragmentCount(count, fragmentList);
    }
}

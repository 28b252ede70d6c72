/*
 * Relays speaker list requests from the list view to SpeakerInteractor and passes itself as the
 * callback. Each fetch therefore ends with the interactor calling showList here, which hands the
 * list to the view. fetchCategory is the only call that returns its result directly instead of
 * through the callback.
 */
package com.torbevo.speaker;

import android.content.Context;

import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.data.SpeakerData;

import java.util.List;

public class SpeakerPresenter extends BasePresenter<SpeakerContract.View, SpeakerContract.Interactor> implements SpeakerContract.Presenter, SpeakerContract.OnInteractor {

    public SpeakerPresenter(SpeakerContract.View view) {
        super(view);
    }

    @Override
    public SpeakerContract.Interactor setInteractor() {
        return new SpeakerInteractor();
    }

    @Override
    public void fetchList(Context context, String from, String id,String newQuery, String category) {
        getInteractor().fetchList(context,from,id,newQuery,category,this);
    }

    @Override
    public List<String> fetchCategory(Context context) {
        return getInteractor().fetchCategory(context);
    }

    @Override
    public void fetchListByType(Context context, String from, String id, String newQuery, String searchQuery, String type) {
        getInteractor().fetchListByType(context,from,id,newQuery,searchQuery,type,this);
    }

    @Override
    public void fetchListByCategory(Context context, String from, String id,String newQuery, String searchQuery, String category) {
        getInteractor().fetchListByCategory(context,from,id,newQuery,searchQuery,category,this);
    }

    @Override
    public void showList(List<SpeakerData> speakerData) {
        // Runs inside the fetch call that triggered it, because the interactor calls back before
        // returning.
        getView().showList(speakerData);
    }
}

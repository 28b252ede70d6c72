/*
 * Connects GameFragment to GameInteractor and passes itself as the interactor's listener, so
 * results come back through its OnInteractor methods. Each result hides progress and then forwards
 * to the view. fetchGames shows a "LOADING" indicator before its call, sendGameQRData shows
 * "PLEASE_WAIT" through the view, and sendQRData shows none.
 */
package com.torbevo.gamification;

import android.content.Context;

import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.data.GameData;

import java.util.List;

public class GamePresenter  extends BasePresenter<GameContract.View,GameContract.Interactor> implements GameContract.Presenter,GameContract.OnInteractor {
    public GamePresenter(GameContract.View view) {
        super(view);
    }

    @Override
    public GameContract.Interactor setInteractor() {
        return new GameInteractor();
    }

    @Override
    public void showList(List<GameData> listData) {
    hideProgress();
        getView().showList(listData);
    }

    @Override
    public void qrSent(String data) {
        hideProgress();
        getView().qrSent(data);
    }

    @Override
    public void qrSentOnFailure(String data, String cause) {
        hideProgress();
        getView().qrSentOnFailure(data,cause);
    }

    @Override
    public void fetchGames(Context context) {
        showProgress(getLocale(context, "LOADING"));
        getInteractor().fetchGames(context, this);
    }

    @Override
    public void sendQRData(Context context, String data) {
        getInteractor().sendQRData(context,data,this);
    }

    @Override
    public void sendGameQRData(Context context, String gameID, String qusID, String qrCode, int pos) {
        // On success, GameInteractor clears this indicator through hideProgress on its listener.
        getView().showProgress(getLocale(context, "PLEASE_WAIT"));
        getInteractor().sendGameQRData(context,gameID,qusID,qrCode,pos,this);
    }


}

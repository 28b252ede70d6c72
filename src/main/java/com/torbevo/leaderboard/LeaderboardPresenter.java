/*
 * Connects the leaderboard screens with LeaderboardInteractor. Each fetch shows a "PLEASE_WAIT"
 * progress message and hands the presenter itself to the interactor as the callback. Each callback
 * hides the progress and passes the list to the view. isFragChange goes through unchanged, so the
 * view decides how to show the rankings.
 */
package com.torbevo.leaderboard;

import android.content.Context;

import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.data.GameData;
import com.torbevo.data.LeaderData;

import java.util.List;

public class LeaderboardPresenter extends BasePresenter<LeaderboardContract.View, LeaderboardContract.Interactor> implements LeaderboardContract.Presenter, LeaderboardContract.OnInteractor {
    public LeaderboardPresenter(LeaderboardContract.View view) {
        super(view);
    }

    @Override
    public LeaderboardContract.Interactor setInteractor() {
        return new LeaderboardInteractor();
    }

    @Override
    public void onGameListFetch(List<GameData> gameData) {
        // Progress is hidden before the view renders, pairing with the showProgress call in
        // fetchGameList.
        getView().hideProgress();
        getView().showGameList(gameData);
    }

    @Override
    public void onLeaderListFetch(List<LeaderData> leaderData, boolean isFragChange) {
        getView().hideProgress();
        getView().showLeaderBoard(leaderData, isFragChange);
    }

    @Override
    public void fetchGameList(Context context) {
        getView().showProgress(getLocale(context, "PLEASE_WAIT"));
        getInteractor().fetchGameList(context, this);
    }

    @Override
    public void fetchLeaderList(Context context, String gameId, boolean isFragChange) {
        getView().showProgress(getLocale(context, "PLEASE_WAIT"));
        getInteractor().fetchLeaderList(context, gameId, isFragChange, this);
    }
}

/*
 * Declares the MVP contract for the leaderboard: a list of games and, for a given gameId, its
 * leader list. isFragChange is carried unchanged from the Presenter through the Interactor and
 * OnInteractor to View.showLeaderBoard.
 */
package com.torbevo.leaderboard;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.GameData;
import com.torbevo.data.LeaderData;

import java.util.List;

public interface LeaderboardContract {
    interface View extends IBaseView {
        /**
         * isFragChange is the same flag passed to fetchLeaderList, returned alongside the result
         * so the view can tell which request it answers.
         */
        void showLeaderBoard(List<LeaderData> leaderData, boolean isFragChange);

        void showGameList(List<GameData> gameData);
    }

    interface Presenter extends IBasePresenter {
        void fetchGameList(Context context);

        void fetchLeaderList(Context context, String gameId, boolean isFragChange);
    }

    interface OnInteractor extends IBaseOnInteraction {
        void onGameListFetch(List<GameData> gameData);

        void onLeaderListFetch(List<LeaderData> leaderData, boolean isFragChange);
    }

    interface Interactor extends IBaseInteractor {
        void fetchGameList(Context context, OnInteractor listener);

        void fetchLeaderList(Context context, String gameId, boolean isFragChange, OnInteractor listener);
    }
}

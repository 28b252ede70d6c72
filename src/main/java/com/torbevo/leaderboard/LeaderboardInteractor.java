/*
 * Loads the game list and one game's leaderboard from two server APIs and reports to the
 * OnInteractor listener. Each fetch builds a new API object, attaches a response lambda and then
 * calls hit. Failures become a message built from the server's description or the localized
 * INTERNAL_SERVER_ERROR text.
 */
package com.torbevo.leaderboard;

import android.content.Context;

import com.torbevo.backend.apis.GameListAPI;
import com.torbevo.backend.apis.LeaderboardAPI;
import com.torbevo.backend.mvp.BaseInteractor;

import java.util.ArrayList;

public class LeaderboardInteractor extends BaseInteractor implements LeaderboardContract.Interactor {

    @Override
    public void fetchGameList(Context context, LeaderboardContract.OnInteractor listener) {
        GameListAPI api = new GameListAPI(context);
        // The listener is attached before hit so the response always has a handler.
        api.setListener(response -> {
            if (response.isSuccess && response.response != null) {
                listener.onGameListFetch(response.response);
            } else {
                // On failure the listener still receives an empty list before the message.
                listener.onGameListFetch(new ArrayList<>());
                listener.showMessage(response.failure != null ? response.failure.description : getLocale(context, "INTERNAL_SERVER_ERROR"), 0);
            }
        });
        api.hit();
    }

    @Override
    public void fetchLeaderList(Context context, String gameId, boolean isFragChange, LeaderboardContract.OnInteractor listener) {
        LeaderboardAPI api = new LeaderboardAPI(context);
        api.setListener(response -> {
            // A success whose response or list is null counts as failure. Unlike fetchGameList, no
            // empty list is sent here; only the message is.
            if (response.isSuccess && response.response != null && response.response.list != null)
                listener.onLeaderListFetch(response.response.list, isFragChange);
            else
                listener.showMessage(response.failure != null ? response.failure.description : getLocale(context, "INTERNAL_SERVER_ERROR"), 0);
        });
        // Only gameId goes into the request; isFragChange is captured by the lambda and handed
        // back with the result.
        api.hit(gameId);
    }
}

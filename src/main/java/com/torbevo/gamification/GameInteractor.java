/*
 * Runs the network calls behind the game screens and turns each API response into calls on the
 * OnInteractor listener. Every branch of fetchGames calls showList, with data on success or an
 * empty list when offline or on failure, together with a message. sendQRData separates success, a
 * failure with status "2", and other failures. Success in sendGameQRData is broadcast through the
 * GameUpdateModel singleton instead of the listener, so every registered screen receives it.
 */
package com.torbevo.gamification;

import android.content.Context;

import com.torbevo.Utils.Utility;
import com.torbevo.backend.apis.GameAnswerAPI;
import com.torbevo.backend.apis.GameListAPI;
import com.torbevo.backend.apis.QRCodeAPI;
import com.torbevo.backend.mvp.BaseInteractor;

import java.util.ArrayList;

public class GameInteractor extends BaseInteractor implements GameContract.Interactor {

    @Override
    public void fetchGames(Context context, GameContract.OnInteractor listener) {
        if (Utility.hasNetwork(context)) {
            GameListAPI listAPI = new GameListAPI(context);
            listAPI.setListener(apiResponse -> {
                if (apiResponse.isSuccess) {
                    listener.showList(apiResponse.response);
                } else {
                    // The empty list goes first so that the presenter hides progress and the view
                    // switches to its empty state before the error message appears.
                    listener.showList(new ArrayList<>());
                    listener.showMessage(apiResponse.failure != null ? apiResponse.failure.description : getLocale(context, "INTERNAL_SERVER_ERROR"), 0);
                }
            });
            listAPI.hit();
        } else {
            listener.showList(new ArrayList<>());
            listener.showMessage(getLocale(context, "PLEASE_CHECK_INTERNET_CONNECTION"), 0);
        }
    }

    @Override
    public void sendQRData(Context context, String qrData, GameContract.OnInteractor listener) {
        QRCodeAPI api = new QRCodeAPI(context);
        api.setListener(apiResponse -> {
            if (apiResponse.isSuccess) {
                listener.qrSent(qrData);
            } else if (apiResponse.failure != null && apiResponse.failure.status.equalsIgnoreCase("2")) {
                listener.qrSentOnFailure(qrData, apiResponse.failure.description);
            } else {
                listener.showMessage(apiResponse.failure != null ? apiResponse.failure.description : getLocale(context, "INTERNAL_SERVER_ERROR"), 0);
            }
        });
        api.hit(qrData);
    }

    @Override
    public void sendGameQRData(Context context, String gameID, String qusID, String qrCode, int pos, GameContract.OnInteractor listener) {
        GameAnswerAPI api = new GameAnswerAPI(context);
        api.setListener(apiResponse -> {
            // Success here is judged by response.status being "1", not by isSuccess, and the
            // failure branches also read fields of response.
            if (apiResponse.response.status.equalsIgnoreCase("1")) {
                listener.hideProgress();
                boolean isGameComplete = apiResponse.response.gameComplete.equals("1");
                // The gameComplete string "1" becomes true, which tells registered listeners such
                // as GameFragment to mark the game as completed.
                GameUpdateModel.getInstance().updateGameStatus(apiResponse.response.totalScore, pos, qusID, gameID, isGameComplete, apiResponse.response.score, apiResponse.response.totalTimeTaken);
                /**
                 * notifies the registered listeners to update the status of the game (Marker as completed)
                 * if all the questions are complete in the ongoing game.
                 */
            }else{
                // The checks run in order: an already-scanned flag, then a time-out flag, then the
                // failure description or a generic server error.
                if (apiResponse.response.alreadyScan.equalsIgnoreCase("1")) {
                    listener.showMessage(getLocale(context, "ALREADY_SCAN"), 0);
                }
                else if(apiResponse.response.timeOut.equalsIgnoreCase("1")) {
                    listener.showMessage(getLocale(context, "TIMED_OUT"), 0);
                }
                else {
                    listener.showMessage(apiResponse.failure != null ? apiResponse.failure.description : getLocale(context, "INTERNAL_SERVER_ERROR"), 0);
                }
            }
        });
        // The request takes the question ID first, then the game ID and the scanned code, unlike
        // the order of this method's parameters.
        api.hit(qusID, gameID, qrCode);
    }


}

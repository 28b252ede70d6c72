/*
 * Defines the MVP contract for the game list. GamePresenter implements both Presenter and
 * OnInteractor and passes itself to the Interactor, so API results come back through OnInteractor
 * and are forwarded to the View. The View and OnInteractor carry the same three result callbacks.
 */
package com.torbevo.gamification;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.GameData;

import java.util.List;

public interface GameContract {
    interface View extends IBaseView {
        void showList(List<GameData> listData);
        void qrSent(String data);
        void qrSentOnFailure(String data, String cause);
    }

    interface Presenter extends IBasePresenter {
        void fetchGames(Context context);
        void sendQRData(Context context, String data);

        /**
         * pos is not used for the request; GameInteractor passes it unchanged to
         * GameUpdateModel.updateGameStatus as the position argument.
         */
        void sendGameQRData(Context context, String gameID, String qusID, String qrCode, int pos);
    }

    interface OnInteractor extends IBaseOnInteraction {
        void showList(List<GameData> listData);
        void qrSent(String data);
        void qrSentOnFailure(String data, String cause);
    }

    interface Interactor extends IBaseInteractor {
        void fetchGames(Context context, OnInteractor listener);
        void sendQRData(Context context, String qrData, OnInteractor listener);

        void sendGameQRData(Context context, String gameID, String qusID, String qrCode, int pos, OnInteractor listener);
    }
}

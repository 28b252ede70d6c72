/*
 * Declares the exhibitor list screen's four roles. The View shows lists and favourite changes, the
 * Presenter takes requests, and the Interactor answers through an OnInteractor listener whose
 * methods mirror the View's. fetchList comes in two overloads, one adding an isForFav flag, and
 * favourite changes are identified by list position.
 */
package com.torbevo.exhibitor;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.ExhibitorData;

import java.util.List;

public interface ExhibitorContract {

    interface View extends IBaseView {

        void showList(List<ExhibitorData> dataList);

        /**
         * position marks the row whose favourite state changed.
         */
        void onFav(boolean isFav, int position);
    }

    interface Presenter extends IBasePresenter {

        /**
         * Categories are returned directly instead of through a callback, unlike the lists.
         */
        List<String> fetchCategory(Context context);

        void fetchList(Context context, String category, String from, String id, String searchQuery);

        void fetchList(Context context, String category, String from, String id, boolean isForFav, String searchQuery);

        void doFav(Context context, boolean isFav, int position);
    }

    interface OnInteractor extends IBaseOnInteraction {

        void showList(List<ExhibitorData> dataList);

        void onFav(boolean isFav, int position);
    }

    interface Interactor extends IBaseInteractor {

        /**
         * Returns the categories synchronously while also taking a listener.
         */
        List<String> fetchCategory(Context context, OnInteractor listener);

        void fetchList(Context context, String category, String from, String id, String searchQuery, OnInteractor listener);

        void fetchList(Context context, String category, String from, String id, boolean isForFav, String searchQuery, OnInteractor listener);

        void doFav(Context context, boolean isFav, int position, OnInteractor listener);
    }
}

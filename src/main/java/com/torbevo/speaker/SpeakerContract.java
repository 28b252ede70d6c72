/*
 * Declares the MVP contract for the speaker list. Presenter requests go to the interactor along
 * with an OnInteractor callback, and the resulting list reaches the view through showList. A list
 * can be fetched by category, by type, or by category with a separate search query. fetchCategory
 * is the only synchronous call and returns the category names directly.
 */
package com.torbevo.speaker;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.SpeakerData;

import java.util.List;

public interface SpeakerContract {

    interface View extends IBaseView {

        void showList(List<SpeakerData> list);
    }

    interface Presenter extends IBasePresenter {

        void fetchList(Context context, String from, String id, String newQuery, String category);

        List<String> fetchCategory(Context context);

        void fetchListByType(Context context, String from, String id, String newQuery, String searchQuery, String type);

        void fetchListByCategory(Context context, String from, String id, String newQuery, String searchQuery, String category);
    }

    interface OnInteractor extends IBaseOnInteraction {

        void showList(List<SpeakerData> speakerData);
    }

    interface Interactor extends IBaseInteractor {

        /**
         * Every list method takes the callback as its last parameter and returns nothing; its
         * result arrives through OnInteractor.showList.
         */
        void fetchList(Context context, String from, String id, String newQuery, String category, OnInteractor interactor);

        List<String> fetchCategory(Context context);

        void fetchListByType(Context context, String from, String id, String newQuery, String searchQuery, String type, OnInteractor interactor);

        void fetchListByCategory(Context context, String from, String id, String newQuery, String searchQuery, String category, OnInteractor interactor);
    }
}

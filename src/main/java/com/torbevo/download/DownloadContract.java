/*
 * Defines the four roles of the resource download screen. The Presenter takes calls from the View
 * and has matching Interactor methods that also take an OnInteraction listener. The listener's
 * callbacks carry fetched lists, per-download progress and completion.
 */
package com.torbevo.download;

import android.content.Context;

import com.torbevo.backend.core.api_core.DownloadResponse;
import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.Link;

import java.util.List;

public interface DownloadContract {

    interface View extends IBaseView {

        void showList(List<Link> list);

        /**
         * Called for each progress update. In ViewAllActivity, DownloadResponse supplies the file
         * name, the section position and count, and the progress and total values.
         */
        void showDownloadProgress(DownloadResponse response);

        void showCustomProgress();

        void hideCustomProgress();

        void allDownloadComplete();
    }

    interface Presenter extends IBasePresenter {

        /**
         * The isSearch flag and searchQuery let one call cover both the plain list and a filtered
         * one.
         */
        void fetchResourceList(Context context, boolean isSearch, String searchQuery);

        void fetchAllResourceFromServer(Context context);

        /**
         * Receives the list the View already holds instead of fetching it again.
         */
        void downloadAllResources(Context context, List<Link> list);

        void searchResourceDb(Context context, String query);
    }

    interface OnInteraction extends IBaseOnInteraction {

        void onListFetch(List<Link> list);

        void onDownload(DownloadResponse response);

        void onDownloadComplete();
    }

    interface Interactor extends IBaseInteractor {

        void fetchResourceList(Context context, OnInteraction listener, boolean isSearch, String searchQuery);

        void fetchAllResourceFromServer(Context context, OnInteraction listener);

        void downloadAllResources(Context context, List<Link> list, OnInteraction listener);

        void searchResourceDb(Context context, String query, OnInteraction listener);
    }
}

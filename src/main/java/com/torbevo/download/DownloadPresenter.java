/*
 * Connects the download screen to DownloadInteractor, passing itself as the callback. Each result
 * comes back through onListFetch, onDownload or onDownloadComplete and is handed on to the view.
 */
package com.torbevo.download;

import android.content.Context;

import com.torbevo.backend.core.api_core.DownloadResponse;
import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.data.Link;

import java.util.List;

public class DownloadPresenter extends BasePresenter<DownloadContract.View, DownloadContract.Interactor> implements DownloadContract.Presenter, DownloadContract.OnInteraction {


    public DownloadPresenter(DownloadContract.View view) {
        super(view);
    }


    @Override
    public DownloadContract.Interactor setInteractor() {
        return new DownloadInteractor();
    }

    @Override
    public void fetchResourceList(Context context, boolean isSearch, String searchQuery) {
        getInteractor().fetchResourceList(context, this, isSearch, searchQuery);
    }

    @Override
    public void fetchAllResourceFromServer(Context context) {
        // The loading message shown here is cleared in onListFetch; the local list and search
        // paths skip showing it but still reach hideProgress.
        getView().showProgress(getLocale(context, "LOADING_LIST"));
        getInteractor().fetchAllResourceFromServer(context, this);
    }

    @Override
    public void downloadAllResources(Context context, List<Link> list) {
        // Paired with hideCustomProgress in onDownloadComplete.
        getView().showCustomProgress();
        getInteractor().downloadAllResources(context, list, this);
    }


    @Override
    public void searchResourceDb(Context context, String query) {
        getInteractor().searchResourceDb(context, query, this);
    }

    @Override
    public void onListFetch(List<Link> list) {
        // Hides any progress before showing the list, on every fetch path.
        getView().hideProgress();
        getView().showList(list);
    }

    @Override
    public void onDownload(DownloadResponse downloadResponse) {
        getView().showDownloadProgress(downloadResponse);
    }

    @Override
    public void onDownloadComplete() {
        getView().hideCustomProgress();
        getView().allDownloadComplete();
    }
}

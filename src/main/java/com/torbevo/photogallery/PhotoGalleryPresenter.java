/*
 * Connects the gallery view to PhotoGalleryInteractor. Each request first shows a localized
 * progress message on the view, then passes itself to the interactor as the callback. onListFetch
 * hides the progress and gives the list to the view, and onPhotoDownload passes download results
 * straight on. getAfData is a synchronous pass-through that returns whatever the interactor gives
 * back.
 */
package com.torbevo.photogallery;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.torbevo.backend.core.api_core.DownloadResponse;
import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.data.AFData;
import com.torbevo.data.PhotoGalleryData;

import java.util.List;

/**
 * The type Photo gallery presenter.
 *
 */
public class PhotoGalleryPresenter extends BasePresenter<PhotoGalleryContract.View, PhotoGalleryContract.Interactor> implements PhotoGalleryContract.Presenter, PhotoGalleryContract.OnInteraction {

    /**
     * Instantiates a new Photo gallery presenter.
     *
     * @param view the view
     */
    public PhotoGalleryPresenter(PhotoGalleryContract.View view) {
        super(view);
    }

    @Override
    public PhotoGalleryContract.Interactor setInteractor() {
        // The interactor that all requests below are delegated to via getInteractor.
        return new PhotoGalleryInteractor();
    }

    @Override
    public void fetchPhotosList(Context context) {
        getView().showProgress(getLocale(context, "LOADING_IMAGES"));
        // Passing this as the OnInteraction callback routes the fetched list back to onListFetch.
        getInteractor().fetchPhotosList(context, this);
    }

    @Override
    public void prepareList(Context context) {
        getView().showProgress(getLocale(context, "LOADING"));
        getInteractor().prepareList(context, this);
    }

    @Override
    public void uploadPhoto(Context context, String imageUrl, String caption) {
        getView().showProgress(getLocale(context, "LOADING"));
        // The same "LOADING" progress text as prepareList is shown while the upload runs.
        getInteractor().uploadPhoto(context, imageUrl, caption, this);
    }

    @Override
    public AFData getAfData(Context context, String photoId) {
        return getInteractor().getAfData(context, photoId);
    }

    @Override
    public void downloadImage(Context context, PhotoGalleryData item, NotificationManager manager, NotificationCompat.Builder builder) {
        getInteractor().downloadImage(context, item, manager, builder, this);
    }

    @Override
    public void onListFetch(List<PhotoGalleryData> data) {
        // Progress is hidden before the list is shown, so the spinner from fetchPhotosList ends
        // when the data arrives.
        getView().hideProgress();
        getView().showList(data);
    }

    @Override
    public void onPhotoDownload(boolean isSuccess, PhotoGalleryData data, DownloadResponse response, NotificationManager manager, NotificationCompat.Builder mBuilder) {
        getView().onImageDownload(isSuccess, data, response, manager, mBuilder);
    }
}

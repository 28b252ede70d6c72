/*
 * Declares the MVP roles for the photo gallery. The View shows lists and download notifications,
 * the Presenter takes requests from the View, and the Interactor does the fetching, downloading
 * and uploading. The Interactor reports results back through OnInteraction, whose methods mirror
 * the View's display methods. Download calls carry the NotificationManager and builder all the way
 * through, so the same notification can be updated as the download progresses.
 */
package com.torbevo.photogallery;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.torbevo.backend.core.api_core.DownloadResponse;
import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.AFData;
import com.torbevo.data.PhotoGalleryData;

import java.util.List;

public interface PhotoGalleryContract {
    interface View extends IBaseView {
        void showList(List<PhotoGalleryData> photoGalleryList);
        void showDownloadNotification(PhotoGalleryData data);
        /**
         * full false marks a download in progress and full true marks a finished one. response is
         * read only in the finished case.
         */
        void onImageDownload(boolean full, PhotoGalleryData data, DownloadResponse response, NotificationManager manager, NotificationCompat.Builder builder);
    }

    interface Interactor extends IBaseInteractor {
        void fetchPhotosList(Context context, OnInteraction onInteraction);
        void prepareList(Context context, OnInteraction onInteraction);
        /**
         * The notification objects are passed along so the interactor's callback can reuse the
         * exact builder the View created.
         */
        void downloadImage(Context context, PhotoGalleryData data, NotificationManager notificationManager, NotificationCompat.Builder notificationBuilder, OnInteraction onInteraction);
        void uploadPhoto(Context context, String selectedImagePath, String caption, OnInteraction onInteraction);
        boolean isModeratorOn(Context context);
        /**
         * Returns the activity-feed record for a photo. The detail screen falls back to a default
         * object when its activityId is null.
         */
        AFData getAfData(Context context, String photoId);
    }

    interface Presenter extends IBasePresenter {
        void fetchPhotosList(Context context);
        void prepareList(Context context);
        void downloadImage(Context context, PhotoGalleryData data, NotificationManager notificationManager, NotificationCompat.Builder notificationBuilder);
        void uploadPhoto(Context context, String selectedImagePath, String caption);
        AFData getAfData(Context context, String photoId);
    }

    interface OnInteraction extends IBaseOnInteraction {
        void onListFetch(List<PhotoGalleryData> photoGalleryList);
        /**
         * Same meaning as View.onImageDownload. The presenter is expected to relay it unchanged.
         */
        void onPhotoDownload(boolean full, PhotoGalleryData data, DownloadResponse response, NotificationManager manager, NotificationCompat.Builder builder);
    }
}

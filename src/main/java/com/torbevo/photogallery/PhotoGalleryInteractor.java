/*
 * Loads, refreshes, uploads and downloads event photos for the gallery screen. Network calls go
 * through PhotoGalleryAPI and Download, and each reply comes back on the OnInteraction callback.
 * Every list reply passes through onPhotos, which stores a good server list in PhotoGalleryDAO and
 * then hands the stored list to the view. Moderation and activity-feed data are read from EventDAO
 * and FeedDAO.
 */
package com.torbevo.photogallery;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.torbevo.Utils.Constants;
import com.torbevo.backend.apis.Download;
import com.torbevo.backend.apis.PhotoGalleryAPI;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.api_core.DownloadResponse;
import com.torbevo.backend.core.api_core.IDownloadUpdater;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.backend.db.dao.FeedDAO;
import com.torbevo.backend.db.dao.PhotoGalleryDAO;
import com.torbevo.backend.encoding.LossyEncoding;
import com.torbevo.backend.mvp.BaseInteractor;
import com.torbevo.data.AFData;
import com.torbevo.data.Data;
import com.torbevo.data.Link;
import com.torbevo.data.PhotoGalleryData;

import java.util.List;

public class PhotoGalleryInteractor extends BaseInteractor implements PhotoGalleryContract.Interactor {

    @Override
    public void fetchPhotosList(Context context, PhotoGalleryContract.OnInteraction onInteraction) {
        PhotoGalleryAPI api = new PhotoGalleryAPI(context);
        // Both fetching and uploading end in onPhotos, so the view receives the stored list even
        // when the request fails.
        api.setListener(response -> onPhotos(context, response, onInteraction));
        api.hit();
    }

    @Override
    public void prepareList(Context context, PhotoGalleryContract.OnInteraction onInteraction) {
        // Reads only the local table; no request is made.
        onInteraction.onListFetch(PhotoGalleryDAO.getInstance(context).getPhotoGalleryList());
    }

    // the notification shows progress first, then the result; the file goes to the "PhotoGallery" folder
    @Override
    public void downloadImage(Context context, PhotoGalleryData data, NotificationManager notificationManager, NotificationCompat.Builder notificationBuilder, PhotoGalleryContract.OnInteraction onInteraction) {
        // This first call, with false and a null response, reports the start; the completion
        // listener repeats it with true and the download result.
        onInteraction.onPhotoDownload(false, data, null, notificationManager, notificationBuilder);
        Link link = new Link();
        // The image path is joined to the graphics base URL, e.g. image_url "a/b.jpg" gives
        // GRAPHICS_URL + "/a/b.jpg".
        link.url = Constants.GRAPHICS_URL + "/" + data.image_url;
        link.section = "PhotoGallery";
        Download<Link> download = new Download<>(context);
        download.setListener(new IDownloadUpdater<DownloadResponse>() {
            @Override
            public void onUpdate(DownloadResponse response) {
            }

            @Override
            public void onCompleted(ApiResponse<DownloadResponse> response) {
                onInteraction.onPhotoDownload(true, data, (DownloadResponse) response, notificationManager, notificationBuilder);
            }
        });
        download.download(link);
    }

    // with the moderator on, the new photo shows only once approved
    @Override
    public void uploadPhoto(Context context, String selectedImagePath, String caption, PhotoGalleryContract.OnInteraction onInteraction) {
        PhotoGalleryAPI api = new PhotoGalleryAPI(context);
        api.setListener(response -> {
            // A failure shows the server's description when one came back, else the localized
            // internal-error text; a success shows a message only when moderation is on.
            if (!response.isSuccess)
                onInteraction.showMessage(response.failure != null ? response.failure.description : getLocale(context, "INTERNAL_SERVER_ERROR"), 1);
            else if (isModeratorOn(context))
                onInteraction.showMessage(getLocale(context, "PHOTO_SENT_FOR_APPROVAL"), 1);
            // Runs on success and failure alike, so the list is refreshed either way.
            onPhotos(context, response, onInteraction);
        });
        api.uploadImage(selectedImagePath, LossyEncoding.encodeToNonLossyAscii(caption));
    }

    @Override
    public boolean isModeratorOn(Context context) {
        // Only the exact value "y" turns moderation on; a missing value counts as off.
        return "y".equals(EventDAO.getInstance(context).getValue("isModeratorAvailable"));
    }

    @Override
    public AFData getAfData(Context context, String photoId) {
        AFData afData = FeedDAO.getInstance(context).fetchData("photogallery_af", photoId);
        // Never returns null: an empty AFData stands in when nothing is stored for this photo.
        return afData != null ? afData : new AFData();
    }

    // the server's list replaces the stored one; offline the stored photos are shown
    private void onPhotos(Context context, ApiResponse<Data<List<PhotoGalleryData>>> response, PhotoGalleryContract.OnInteraction onInteraction) {
        PhotoGalleryDAO dao = PhotoGalleryDAO.getInstance(context);
        // A successful reply with an empty list still clears the stored photos; a null list leaves
        // them untouched.
        if (response.isSuccess && response.response != null && response.response.list != null) {
            dao.deleteData("photogallery");
            dao.insert(response.response.list);
        }
        onInteraction.onListFetch(dao.getPhotoGalleryList());
    }
}

/*
 * Publishes a status post to the activity feed, with an optional image and tag. A local image path
 * is uploaded first, and the large-image name that comes back goes into the same post step used
 * for an http URL or for no image. A successful post is written to both feed tables and the status
 * table, its text is decoded, and it is handed to the listener. Any failed step ends in a toast
 * message.
 */
package com.torbevo.activity_feed.new_post;

import android.content.Context;

import com.torbevo.backend.apis.activity_feed.AFStatus;
import com.torbevo.backend.apis.activity_feed.PostStatusAPI;
import com.torbevo.backend.apis.activity_feed.UploadImage;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.db.dao.FeedDAO;
import com.torbevo.backend.db.dao.StatusDAO;
import com.torbevo.backend.encoding.LossyEncoding;
import com.torbevo.backend.mvp.BaseInteractor;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.AFData;
import com.torbevo.data.TagData;

import java.util.Collections;

public class PostStatusInteractor extends BaseInteractor implements PostStatusContract.Interactor {

    // a picked local image is uploaded first and the post carries its server name; http images are posted as they are
    @Override
    public void postStatus(Context context, String text, String imagePath, TagData tag, PostStatusContract.OnInteraction listener) {
        if (imagePath == null || imagePath.startsWith("http")) {
            post(context, text, imagePath, tag, listener);
            return;
        }
        UploadImage upload = new UploadImage(context);
        upload.setListener((ApiResponse<AFStatus> response) -> {
            // The post goes ahead only when the upload succeeded and returned a body; otherwise
            // the upload error is shown and nothing is posted.
            if (response.isSuccess && response.response != null)
                post(context, text, response.response.largeImage, tag, listener);
            else
                listener.showMessage(failure(context, response), IBaseView.SHOW_TOAST);
        });
        upload.uploadImage(imagePath, "");
    }

    private void post(Context context, String text, String image, TagData tag, PostStatusContract.OnInteraction listener) {
        // The text is sent in non-lossy ASCII form, and the status and caption in the response are
        // decoded back further down.
        PostStatusAPI api = new PostStatusAPI(context, LossyEncoding.encodeToNonLossyAscii(text), image, tag);
        api.setListener(response -> {
            if (response.isSuccess && response.response != null) {
                AFData post = response.response;
                // The post is stored while status and caption are still encoded, so the stored
                // rows keep the encoded text and only the object passed to onPosted holds decoded
                // text.
                FeedDAO.getInstance(context).updateFeed(post, "feed_table");
                FeedDAO.getInstance(context).updateFeed(post, "my_feed_table");
                StatusDAO.getInstance(context).insert(Collections.singletonList(post));
                post.statusData.status = LossyEncoding.decodeFromNonLossyAscii(post.statusData.status);
                post.statusData.caption = LossyEncoding.decodeFromNonLossyAscii(post.statusData.caption);
                listener.onPosted(post);
            } else {
                listener.showMessage(failure(context, response), IBaseView.SHOW_TOAST);
            }
        });
        api.hit();
    }

    private String failure(Context context, ApiResponse<?> response) {
        // When the response has no failure object, the localized INTERNAL_SERVER_ERROR text is
        // used instead of a server description.
        return response.failure != null ? response.failure.description : getLocale(context, "INTERNAL_SERVER_ERROR");
    }
}

/*
 * Sends one comment to the server. On success it records the comment on the given feed item,
 * stores that item in feed_table and reports the comment the server returned.
 */
package com.torbevo.activity_feed.feed_handler;

import android.content.Context;

import com.torbevo.backend.apis.activity_feed.CommentAPI;
import com.torbevo.backend.db.dao.FeedDAO;
import com.torbevo.backend.encoding.LossyEncoding;
import com.torbevo.backend.mvp.BaseInteractor;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.AFData;

public class CommentInteractor extends BaseInteractor implements CommentContract.Interactor {

    // afData is CommentActivity's object, which it then hands to FeedWatcher; a photo's first comment gets its activity id here
    @Override
    public void postComment(AFData afData, String comment, Context context, CommentContract.OnInteraction listener, boolean isFromPhotogallery) {
        // The text goes through LossyEncoding's non-lossy ASCII conversion before it is sent.
        CommentAPI api = new CommentAPI(context, afData, LossyEncoding.encodeToNonLossyAscii(comment));
        api.setListener(response -> {
            if (response.isSuccess && response.response != null) {
                afData.activityId = response.response.activityId;
                afData.getCommentList().add(response.response);
                // The count is recomputed from the list rather than incremented, e.g. 3 held
                // comments plus the new one gives 4.
                afData.commentsCount = afData.getCommentList().size();
                FeedDAO.getInstance(context).updateFeed(afData, "feed_table");
                listener.onCommentPosted(response.response);
            } else {
                // The server's failure description is preferred; without one, the localised
                // INTERNAL_SERVER_ERROR text is shown as a toast. onCommentPosted is not called in
                // either case.
                listener.showMessage(response.failure != null ? response.failure.description : getLocale(context, "INTERNAL_SERVER_ERROR"), IBaseView.SHOW_TOAST);
            }
        });
        api.hit();
    }
}

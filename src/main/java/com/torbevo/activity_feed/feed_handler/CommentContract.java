/*
 * Contract for posting a comment on a feed item. The presenter sends the text with the item and a
 * flag marking photo-gallery comments. The interactor posts it and reports the saved comment
 * through OnInteraction, and the view adds it.
 */
package com.torbevo.activity_feed.feed_handler;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.AFData;

public interface CommentContract {
    interface View extends IBaseView {
        void addComment(AFData.Comment comment);
    }

    interface Presenter extends IBasePresenter {
        void postComment(AFData afData, String comment, Context context, boolean isFromPhotogallery);
    }

    interface OnInteraction extends IBaseOnInteraction {
        void onCommentPosted(AFData.Comment comment);
    }

    interface Interactor extends IBaseInteractor {
        void postComment(AFData afData, String comment, Context context, OnInteraction listener, boolean isFromPhotogallery);
    }
}

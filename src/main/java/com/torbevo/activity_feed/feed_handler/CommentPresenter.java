/*
 * Validates a new comment, hands it to CommentInteractor, and relays the posted comment back to
 * the view. postComment stops with a localized toast when the user is not logged in or the trimmed
 * text is empty. Otherwise it shows a wait message and passes itself as the callback, so
 * onCommentPosted hides the wait message and adds the comment.
 */
package com.torbevo.activity_feed.feed_handler;

import android.content.Context;
import android.text.TextUtils;

import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.AFData;

public class CommentPresenter extends BasePresenter<CommentContract.View, CommentContract.Interactor>
        implements CommentContract.Presenter, CommentContract.OnInteraction {



    public CommentPresenter(CommentContract.View view) {
        super(view);
    }

    @Override
    public CommentContract.Interactor setInteractor() {
        return new CommentInteractor();
    }

    @Override
    public void postComment(AFData afData, String comment, Context context, boolean isFromPhotogallery) {
        if(getInteractor().islogin(context)){
            if(TextUtils.isEmpty(comment.trim())){
                getView().onFailure(getLocale(context,"EMPTY_COMMENT"), IBaseView.SHOW_TOAST);
            } else {
                getView().showProgress(getLocale(context,"PLEASE_WAIT"));
                getInteractor().postComment(afData, comment, context, this, isFromPhotogallery);
            }
        } else {
            getView().onFailure(getLocale(context, "LOGIN_REQUIRED"), IBaseView.SHOW_TOAST);
        }

    }


    @Override
    public void onCommentPosted(AFData.Comment comment) {
        // The view may be gone by the time the reply arrives; in that case the callback does
        // nothing.
        if(getView()!=null) {
            getView().hideProgress();
            getView().addComment(comment);
        }
    }
}

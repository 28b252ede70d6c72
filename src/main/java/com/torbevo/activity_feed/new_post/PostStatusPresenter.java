/*
 * Presenter for the new-post screen. It rejects a post that has neither text nor image, shows a
 * "please wait" progress message, and hands the work to the interactor with itself as the
 * listener. On success it broadcasts the new post through FeedWatcher and closes the screen.
 */
package com.torbevo.activity_feed.new_post;

import android.content.Context;

import com.torbevo.Utils.Utility;
import com.torbevo.activity_feed.FeedWatcher;
import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.AFData;
import com.torbevo.data.TagData;

public class PostStatusPresenter extends BasePresenter<PostStatusContract.View, PostStatusContract.Interactor>
        implements PostStatusContract.Presenter, PostStatusContract.OnInteraction {

    public PostStatusPresenter(PostStatusContract.View view) {
        super(view);
    }

    @Override
    public PostStatusContract.Interactor setInteractor() {
        return new PostStatusInteractor();
    }

    @Override
    public boolean isEmpty(String status, String imagePath) {
        // A post is empty only when both parts are empty, so text without an image, or an image
        // without text, can be posted.
        return Utility.isTextEmpty(status) && Utility.isTextEmpty(imagePath);
    }

    @Override
    public void postStatus(Context context, String text, String imagePath, TagData tag) {
        if (isEmpty(text, imagePath)) {
            getView().onFailure(getLocale(context, "PLEASE_ENTER_TEXT"), IBaseView.SHOW_TOAST);
            return;
        }
        getView().showProgress(getLocale(context, "PLEASE_WAIT"));
        getInteractor().postStatus(context, text, imagePath, tag, this);
    }

    @Override
    public void onPosted(AFData afData) {
        // FeedWatcher is told before the view check, so other feed screens get the new post even
        // if this screen is already gone.
        FeedWatcher.getInstance().updateStatus(afData);
        if (getView() != null) {
            getView().hideProgress();
            getView().finishActivity();
        }
    }
}

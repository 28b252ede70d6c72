/*
 * MVP contract for composing a feed post. The View shows the chosen image and tag, and the
 * Presenter checks and forwards the post. The Interactor runs the upload and post calls and
 * reports back through OnInteraction.
 */
package com.torbevo.activity_feed.new_post;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.AFData;
import com.torbevo.data.TagData;

public interface PostStatusContract {
    interface View extends IBaseView {
        void showImage(String img);

        void showTag(String title);
    }

    interface Presenter extends IBasePresenter {
        boolean isEmpty(String status, String imagePath);

        void postStatus(Context context, String text, String imagePath, TagData tag);
    }

    interface OnInteraction extends IBaseOnInteraction {
        void onPosted(AFData afData);
    }

    interface Interactor extends IBaseInteractor {
        void postStatus(Context context, String text, String imagePath, TagData tag, OnInteraction listener);
    }
}

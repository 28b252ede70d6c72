/*
 * Declares the message board's MVP layers. The presenter's fetchList, addLike and addComment take
 * the same arguments as the interactor's methods, which add an OnInteractor listener. That
 * listener's three callbacks match the view's, so each result comes back the same way it went out.
 * Every request carries a Context.
 */
package com.torbevo.messageboard;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.MessageBoardData;

import java.util.List;

public interface MessageBoardContract {
    interface View extends IBaseView {
        void showList(List<MessageBoardData> items);

        /**
         * result is the status string the server returned for the comment.
         */
        void onCommentAdded(String result);

        /**
         * action is the like flag that was sent, "1" or "0", as MessageBoardInteractor passes it
         * back.
         */
        void onLikeAdded(String action);
    }

    interface Presenter extends IBasePresenter {
        void fetchList(Context context);

        void addLike(Context context, String id, String flag);

        void addComment(Context context, String id, String text);
    }

    interface OnInteractor extends IBaseOnInteraction {
        void showList(List<MessageBoardData> items);

        void onCommentAdded(String result);

        void onLikeAdded(String action);
    }

    interface Interactor extends IBaseInteractor {
        void fetchList(Context context, OnInteractor listener);

        void addLike(Context context, String id, String flag, OnInteractor listener);

        void addComment(Context context, String id, String text, OnInteractor listener);
    }
}

/*
 * Runs the message board's server requests and reports their outcome to an OnInteractor listener.
 * fetchList refreshes the locally stored board from the server and then hands the listener
 * whatever the DAO holds. addLike and addComment both use MessageBoardActionAPI and differ only in
 * the action name sent with the id. Both turn a failed response into a toast through failure.
 */
package com.torbevo.messageboard;

import android.content.Context;

import com.torbevo.backend.apis.MessageBoardAPI;
import com.torbevo.backend.apis.MessageBoardActionAPI;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.db.dao.MessageBoardDao;
import com.torbevo.backend.mvp.BaseInteractor;
import com.torbevo.backend.mvp.IBaseView;

public class MessageBoardInteractor extends BaseInteractor implements MessageBoardContract.Interactor {

    // the server's messages replace board_table; offline the stored ones are shown
    @Override
    public void fetchList(Context context, MessageBoardContract.OnInteractor listener) {
        MessageBoardDao dao = MessageBoardDao.getInstance(context);
        MessageBoardAPI api = new MessageBoardAPI(context);
        api.setListener(response -> {
            // All three checks are needed: a successful call with no body or no list leaves the
            // stored table as it was instead of wiping it.
            if (response.isSuccess && response.response != null && response.response.list != null) {
                dao.deleteData("board_table");
                dao.insert(response.response.list);
            }
            // This sits outside the if, so the listener gets the stored list after a failed
            // request too.
            listener.showList(dao.fetchList());
        });
        api.hit();
    }

    // flag "1" likes, "0" unlikes; the views update board_table themselves
    @Override
    public void addLike(Context context, String id, String flag, MessageBoardContract.OnInteractor listener) {
        MessageBoardActionAPI api = new MessageBoardActionAPI(context);
        api.setListener(response -> {
            // Only status "1" counts as done; any other status, even in a successful response,
            // goes to the toast branch. On success the flag that was sent is handed back, so the
            // view can tell a like from an unlike.
            if (response.isSuccess && response.response != null && "1".equals(response.response.status)) {
                listener.hideProgress();
                listener.onLikeAdded(flag);
            } else {
                listener.showMessage(failure(context, response), IBaseView.SHOW_TOAST);
            }
        });
        api.hit("like", id, flag);
    }

    @Override
    public void addComment(Context context, String id, String text, MessageBoardContract.OnInteractor listener) {
        MessageBoardActionAPI api = new MessageBoardActionAPI(context);
        api.setListener(response -> {
            // Unlike addLike, any successful response is accepted here, and its raw status is
            // passed on for the view to read.
            if (response.isSuccess && response.response != null) {
                listener.hideProgress();
                listener.onCommentAdded(response.response.status);
            } else {
                listener.showMessage(failure(context, response), IBaseView.SHOW_TOAST);
            }
        });
        api.hit("comment", id, text);
    }

    /**
     * Uses the server's failure description when there is one, otherwise the localized
     * INTERNAL_SERVER_ERROR text.
     */
    private String failure(Context context, ApiResponse<?> response) {
        return response.failure != null ? response.failure.description : getLocale(context, "INTERNAL_SERVER_ERROR");
    }
}

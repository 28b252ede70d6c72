/*
 * Presenter for the message screen. It forwards each request to a MessageInteractor with itself as
 * the callback. A progress indicator is shown for the server fetch and for sends. Interactor
 * results are turned into view calls, and the asynchronous ones are dropped once the view is gone.
 */
package com.torbevo.message;

import android.content.Context;

import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.data.MessageData;

import java.util.List;

public class MessagePresenter extends BasePresenter<MessageContract.View, MessageContract.Interactor> implements
        MessageContract.Presenter, MessageContract.OnInteraction {

    public MessagePresenter(MessageContract.View view) {
        super(view);
    }

    @Override
    public MessageContract.Interactor setInteractor() {
        return new MessageInteractor();
    }

    @Override
    public void fetchMessagesFromServer(Context context) {
        // Hidden in onMessagesLoad, which the interactor calls after the fetch whether it
        // succeeded or not.
        showProgress(getLocale(context, "LOADING_LIST"));
        getInteractor().fetchMessagesFromServer(context, this);
    }

    @Override
    public void loadMessages(Context context) {
        getInteractor().loadMessages(context, this);
    }

    @Override
    public List<MessageData> fetchMessageList(Context context, boolean isInbox) {
        return getInteractor().fetchMessageList(context, isInbox);
    }

    @Override
    public void fetchMessageListOfParticularThreadFromDb(Context context, String threadId) {
        getInteractor().fetchThread(context, threadId, this);
    }

    @Override
    public void sendMessage(Context context, MessageData data) {
        showProgress(getLocale(context, "PLEASE_WAIT"));
        getInteractor().sendMessage(context, data, this);
    }

    @Override
    public void onMessagesLoad(String unreadCount) {
        // The view may be gone when the asynchronous result arrives; the result is then dropped
        // without touching progress.
        if (getView() == null) return;
        hideProgress();
        // The pager is set up before the count is written, since tab 0 exists only after that. "0"
        // shows the plain title and any other value shows the count.
        getView().setPagerAdapter();
        if (unreadCount.equals("0"))
            getView().hideMessageCount();
        else
            getView().showMessageCount(unreadCount);
    }

    @Override
    public void onThreadFetch(List<MessageData> list) {
        // Reached synchronously from fetchMessageListOfParticularThreadFromDb via the interactor's
        // fetchThread.
        getView().showMessageList(list);
    }

    @Override
    public void onMessageSent(MessageData data) {
        if (getView() == null) return;
        // Hides the progress shown by sendMessage before the sent message is added.
        hideProgress();
        getView().addMessage(data);
    }
}

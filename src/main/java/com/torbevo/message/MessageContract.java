/*
 * Declares the MVP contract for messages. A server fetch is followed by loadMessages, which
 * reports the unread count. fetchMessageList returns the inbox or sent list synchronously. Thread
 * reads and sends report back through onThreadFetch and onMessageSent.
 */
package com.torbevo.message;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.MessageData;

import java.util.List;

public interface MessageContract {

    interface View extends IBaseView {

        void hideMessageCount();

        void setPagerAdapter();

        void showMessageList(List<MessageData> list);

        /**
         * count is the unread number as text; MessagePresenter calls hideMessageCount instead when
         * it is "0".
         */
        void showMessageCount(String count);

        void addMessage(MessageData data);
    }

    interface Presenter extends IBasePresenter {

        void fetchMessagesFromServer(Context context);

        void loadMessages(Context context);

        /**
         * Returns the list directly rather than through OnInteraction, so a pager page can fill
         * itself while its view is created.
         */
        List<MessageData> fetchMessageList(Context context, boolean isInbox);

        /**
         * MessagePresenter forwards this to the interactor's fetchThread, with the result coming
         * back through onThreadFetch.
         */
        void fetchMessageListOfParticularThreadFromDb(Context context, String threadId);

        void sendMessage(Context context, MessageData data);
    }

    interface OnInteraction extends IBaseOnInteraction {

        void onMessagesLoad(String unreadCount);

        void onThreadFetch(List<MessageData> list);

        void onMessageSent(MessageData data);
    }

    interface Interactor extends IBaseInteractor {

        void fetchMessagesFromServer(Context context, OnInteraction listener);

        void loadMessages(Context context, OnInteraction listener);

        List<MessageData> fetchMessageList(Context context, boolean isInbox);

        void fetchThread(Context context, String threadId, OnInteraction listener);

        void sendMessage(Context context, MessageData data, OnInteraction listener);
    }
}

/*
 * Handles messages through MessageDAO and the server. A server fetch always ends by reloading the
 * unread count from the table, even on failure. List and thread reads come from the table. Opening
 * a thread with unread incoming messages marks it read locally, refreshes the stored unread count
 * and notifies the server. Sending reports either onMessageSent or an alert.
 */
package com.torbevo.message;

import android.content.Context;

import com.annimon.stream.Stream;
import com.torbevo.backend.apis.MarkMessageReadAPI;
import com.torbevo.backend.apis.MessageListAPI;
import com.torbevo.backend.apis.SendMessageAPI;
import com.torbevo.backend.db.dao.MessageDAO;
import com.torbevo.backend.mvp.BaseInteractor;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.MessageData;
import com.torbevo.prefs.Preferences;

import java.util.List;

public class MessageInteractor extends BaseInteractor implements MessageContract.Interactor {

    @Override
    public void fetchMessagesFromServer(Context context, MessageContract.OnInteraction listener) {
        MessageListAPI api = new MessageListAPI(context);
        api.setListener(response -> {
            // A failed fetch shows a toast but still falls through to loadMessages, so the screen
            // loads whatever the table already holds.
            if (!response.isSuccess)
                listener.showMessage(response.failure != null ? response.failure.description
                        : getLocale(context, "INTERNAL_SERVER_ERROR"), IBaseView.SHOW_TOAST);
            loadMessages(context, listener);
        });
        api.hit();
    }

    // the drawer badge follows the unread inbox messages kept in the table
    @Override
    public void loadMessages(Context context, MessageContract.OnInteraction listener) {
        // The count stays a string throughout and is saved to Preferences before the listener is
        // told.
        String count = MessageDAO.getInstance(context).getUnreadCount();
        Preferences.getInstances(context).setUnreadMessages(count);
        listener.onMessagesLoad(count);
    }

    @Override
    public List<MessageData> fetchMessageList(Context context, boolean isInbox) {
        return MessageDAO.getInstance(context).getMessageList(isInbox);
    }

    @Override
    public void fetchThread(Context context, String threadId, MessageContract.OnInteraction listener) {
        List<MessageData> list = MessageDAO.getInstance(context).getThread(threadId);
        String myId = getAttendeeId(context);
        // Only messages flagged unread ("1") and addressed to the current attendee qualify; unread
        // messages this user sent do not. If none match, nothing is written and no request is
        // sent.
        if (Stream.of(list).anyMatch(data -> "1".equals(data.isUnread) && myId.equals(data.receiverId))) {
            // The local table is updated first, then the stored count is recomputed from it, then
            // the server request fires without a listener. The listener gets the list that was
            // read before the marking.
            MessageDAO.getInstance(context).markThreadRead(threadId);
            Preferences.getInstances(context).setUnreadMessages(MessageDAO.getInstance(context).getUnreadCount());
            new MarkMessageReadAPI(context).hit(threadId);
        }
        listener.onThreadFetch(list);
    }

    @Override
    public void sendMessage(Context context, MessageData data, MessageContract.OnInteraction listener) {
        SendMessageAPI api = new SendMessageAPI(context);
        api.setListener(response -> {
            // Success needs both isSuccess and a status of "1" in the response body. On success
            // the listener receives the same data object that was sent.
            if (response.isSuccess && response.response.status.equals("1"))
                listener.onMessageSent(data);
            else
                listener.showMessage(response.failure != null ? response.failure.description
                        : getLocale(context, "INTERNAL_SERVER_ERROR"), IBaseView.SHOW_ALERT);
        });
        api.hit(data);
    }
}

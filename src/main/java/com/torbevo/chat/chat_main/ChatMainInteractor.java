/*
 * Sends and loads one-to-one chat messages through PubNubWrapper, and clears a friend's unread
 * flag in FriendsDAO. PubNub results are turned into ChatMessage objects and handed to the
 * OnInteractor on the main thread through a Handler bound to the main Looper.
 */
package com.torbevo.chat.chat_main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.db.dao.FriendsDAO;
import com.torbevo.backend.encoding.LossyEncoding;
import com.torbevo.chat.PubNubWrapper;
import com.torbevo.chat.base.ChatBaseInteractor;
import com.torbevo.data.ChatMessage;

import java.util.List;

public class ChatMainInteractor extends ChatBaseInteractor implements ChatMainContract.Interactor {

    // PubNub answers on its own thread; the views are touched on the main one
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void fetchChatHistory(Context context, String friendId, long timestamp, ChatMainContract.OnInteractor listener) {
        PubNubWrapper.getInstance(context).fetchHistory(friendId, timestamp, (result, status) -> {
            // A null result and an empty result both yield null rather than an empty list, so
            // listeners must check for null. Each entry is parsed from its text into ChatMessage,
            // its message is decoded with LossyEncoding, and its timestamp is replaced by the
            // PubNub timetoken.
            List<ChatMessage> list = result == null || result.getMessages().isEmpty() ? null
                    : Stream.of(result.getMessages()).map(item -> {
                ChatMessage message = (ChatMessage) Utility.getObj(item.getEntry().toString(), ChatMessage.class);
                message.message = LossyEncoding.decodeFromNonLossyAscii(message.message);
                message.timestamp = item.getTimetoken();
                return message;
            }).collect(Collectors.toList());
            handler.post(() -> listener.onHistoryFetch(list));
        });
    }

    @Override
    public void sendMessage(Context context, String message, String friendId, ChatMainContract.OnInteractor listener) {
        PubNubWrapper.getInstance(context).publishMessage(friendId, message, (result, status) -> {
            // The sent message is built locally, and only the timetoken comes from the result. Its
            // text is decoded the same way as history entries, so both reach the listener in the
            // same form.
            ChatMessage sent = new ChatMessage();
            sent.message = LossyEncoding.decodeFromNonLossyAscii(message);
            sent.publisher = getAttendeeId(context);
            sent.receiver = friendId;
            sent.timestamp = result.getTimetoken();
            handler.post(() -> listener.onMessageSent(sent));
        });
    }

    @Override
    public void markChatRead(Context context, String friendId) {
        // Sets unread_flag to "0" for this friend in the local table only.
        FriendsDAO.getInstance(context).updateColumn(friendId, "unread_flag", "0");
    }
}

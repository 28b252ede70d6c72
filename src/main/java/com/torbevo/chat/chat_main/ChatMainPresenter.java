/*
 * Connects the chat screen to ChatMainInteractor. View requests are forwarded with the presenter
 * itself as callback, and interactor results are handed back to the view. A sent message is
 * returned through onMessageReceived, the same path as incoming messages, so it gets the same
 * duplicate check and display.
 */
package com.torbevo.chat.chat_main;

import android.content.Context;

import com.torbevo.chat.base.ChatBasePresenter;
import com.torbevo.data.ChatMessage;

import java.util.List;

public class ChatMainPresenter extends ChatBasePresenter<ChatMainContract.View,ChatMainContract.Interactor> implements ChatMainContract.Presenter,ChatMainContract.OnInteractor {
    public ChatMainPresenter(ChatMainContract.View view) {
        super(view);
    }

    @Override
    public ChatMainContract.Interactor setInteractor() {
        return new ChatMainInteractor();
    }

    @Override
    public void fetchChatHistory(Context ctx, String friendId, long timestamp) {
        getInteractor().fetchChatHistory(ctx,friendId,timestamp,this);
    }

    @Override
    public void sendMessage(Context ctx, String message, String friendId) {
        getInteractor().sendMessage(ctx,message,friendId,this);
    }

    @Override
    public void markChatRead(Context ctx, String friendId) {
        // No callback is passed here, so marking a chat read reports nothing back to the view.
        getInteractor().markChatRead(ctx, friendId);
    }

    @Override
    public void onHistoryFetch(List<ChatMessage> list) {
        getView().onHistoryFetch(list);
    }

    @Override
    public void onMessageSent(ChatMessage message) {
       getView().onMessageReceived(message);
    }
}

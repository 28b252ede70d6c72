/*
 * Presenter for the chat contract: it supplies a new ChatInteractor as its interactor and answers
 * findFriend by passing the context and channel straight to that interactor.
 */
package com.torbevo.chat.base;

import android.content.Context;

import com.torbevo.chat.ChatContract;
import com.torbevo.chat.ChatInteractor;
import com.torbevo.data.FriendData;

public class ChatPresenter extends ChatBasePresenter<ChatContract.View, ChatContract.Interactor> implements
        ChatContract.Presenter, ChatContract.OnInteraction {
    public ChatPresenter(ChatContract.View view) {
        super(view);
    }

    @Override
    public ChatContract.Interactor setInteractor() {
        return new ChatInteractor();
    }

    @Override
    public FriendData findFriend(Context context, String channel) {
        return getInteractor().findFriend(context,channel);
    }
}

/*
 * Chat main presenter that adds nothing to ChatBasePresenter beyond supplying a new
 * ChatMainInteractor as its interactor.
 */
package com.torbevo.chat;

import com.torbevo.chat.base.ChatBasePresenter;

public class ChatMainPresenter extends ChatBasePresenter<ChatMainContract.View,ChatMainContract.Interactor> implements
        ChatMainContract.Presenter,
        ChatMainContract.onInteractor {


    public ChatMainPresenter(ChatMainContract.View mView) {
        super(mView);
    }

    @Override
    public ChatMainContract.Interactor setInteractor() {
        return new ChatMainInteractor();
    }

}

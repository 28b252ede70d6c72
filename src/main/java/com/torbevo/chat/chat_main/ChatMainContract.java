/*
 * MVP contract for the one-to-one chat screen with message history. The presenter's methods take
 * no callback. The interactor's matching methods take an OnInteractor, through which history and
 * sent messages come back, while markChatRead reports nothing through it. The view adds
 * onHistoryFetch to the IChatBaseView callbacks.
 */
package com.torbevo.chat.chat_main;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.chat.base.IChatBaseView;
import com.torbevo.data.ChatMessage;

import java.util.List;

public interface ChatMainContract {

    interface View extends IChatBaseView {

        void onHistoryFetch(List<ChatMessage> list);
    }

    interface Presenter extends IBasePresenter {

        void fetchChatHistory(Context context, String friendId, long timestamp);

        void sendMessage(Context context, String message, String friendId);

        void markChatRead(Context context, String friendId);
    }

    interface OnInteractor extends IBaseOnInteraction {

        void onHistoryFetch(List<ChatMessage> list);

        void onMessageSent(ChatMessage message);
    }

    interface Interactor extends IBaseInteractor {

        void fetchChatHistory(Context context, String friendId, long timestamp, OnInteractor listener);

        void sendMessage(Context context, String message, String friendId, OnInteractor listener);

        void markChatRead(Context context, String friendId);
    }
}

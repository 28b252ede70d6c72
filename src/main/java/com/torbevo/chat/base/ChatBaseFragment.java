/*
 * Base fragment for chat screens that gives every IChatBaseView callback an empty body, so
 * subclasses override only what they use. The exception is showChatRequestDialog, which forwards
 * to the hosting activity; that activity must be a ChatBaseActivity or the cast fails.
 */
package com.torbevo.chat.base;

import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.ChatMessage;
import com.torbevo.data.FriendData;

import java.util.List;

public abstract class ChatBaseFragment<P> extends BaseFragment<P> implements IChatBaseView {

    @Override
    public void onFriendFetch(List<FriendData> friendData) {
    }

    @Override
    public void onRequestSentOrAccept(Request request) {
    }

    @Override
    public void showChatRequestDialog(AttendeeData attendeeData, Request request) {
        ((ChatBaseActivity) getActivity()).showChatRequestDialog(attendeeData, request);
    }

    @Override
    public void presence() {
    }

    @Override
    public void onMessageReceived(ChatMessage message) {
    }
}

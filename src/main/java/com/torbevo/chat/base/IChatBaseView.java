/*
 * Callbacks every chat view receives: the loaded friend list, a finished contact request with its
 * direction, a request dialog for an attendee, a presence signal and incoming messages.
 */
package com.torbevo.chat.base;

import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.ChatMessage;
import com.torbevo.data.FriendData;

import java.util.List;

public interface IChatBaseView extends IBaseView {
    void onFriendFetch(List<FriendData> friendData);

    void onRequestSentOrAccept(Request request);

    void showChatRequestDialog(AttendeeData attendeeData, Request request);

    void presence();

    void onMessageReceived(ChatMessage message);
}

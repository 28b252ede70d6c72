/*
 * Answers friend lookups by attendee id from the local FriendsDAO table, with no network call; all
 * other behaviour comes from ChatBaseInteractor.
 */
package com.torbevo.chat;

import android.content.Context;

import com.torbevo.backend.db.dao.FriendsDAO;
import com.torbevo.chat.base.ChatBaseInteractor;
import com.torbevo.data.FriendData;

public class ChatInteractor extends ChatBaseInteractor implements ChatContract.Interactor {

    @Override
    public FriendData findFriend(Context context, String attendeeId) {
        return FriendsDAO.getInstance(context).findFriend(attendeeId);
    }
}

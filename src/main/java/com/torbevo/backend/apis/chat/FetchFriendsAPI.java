/*
 * Fetches the chat friend list and keeps a local copy. The run method from BaseRunnable makes the
 * request and passes the response to onCompleted. On success, onCompleted replaces the stored
 * friends and can then subscribe to PubNub channels. Unlike its base, this call posts instead of
 * using GET.
 */
package com.torbevo.backend.apis.chat;

import android.content.Context;

import com.annimon.stream.Stream;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.base.BaseRunnable;
import com.torbevo.backend.db.dao.FriendsDAO;
import com.torbevo.chat.PubNubWrapper;
import com.torbevo.data.Data;
import com.torbevo.data.FriendData;

import java.util.List;

public class FetchFriendsAPI extends BaseRunnable<Data<List<FriendData>>> {

    private boolean subscribe;

    public FetchFriendsAPI(Context context) {
        super(context);
    }

    // when set, the friend channels are subscribed on PubNub once the list is stored
    public FetchFriendsAPI subscribe(boolean subscribe) {
        this.subscribe = subscribe;
        return this;
    }

    @Override
    public String getUrl(Void... args) {
        return "/chat_friends.php";
    }

    @Override
    public String getType() {
        return "POST";
    }

    @Override
    public void onCompleted(ApiResponse<Data<List<FriendData>>> result) {
        super.onCompleted(result);

        if (result.isSuccess) {
            FriendsDAO friendsDAO = FriendsDAO.getInstance(getContext());
            // Clearing first makes the table match this response exactly. Entries with isFriend
            // true are stored with true and the rest with false, so three entries of which one is
            // a friend give one true row and two false rows.
            friendsDAO.deleteFriends();
            friendsDAO.insert(Stream.of(result.response.list).filter(friend -> friend.isFriend).toList(), true);
            friendsDAO.insert(Stream.of(result.response.list).filterNot(friend -> friend.isFriend).toList(), false);
            if (subscribe)
                PubNubWrapper.getInstance(getContext()).subscribeAllChannels();
        }
    }
}

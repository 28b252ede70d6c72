/*
 * Sends a chat friend request and records it locally once the server accepts it. setParams must
 * run first. It builds the pending FriendData from the sender id, receiver id and message, and
 * onCompleted reuses that same object. When the status is "1", the row is filled with the
 * receiver's name and image from the attendee table and stored. The chat channel is then
 * subscribed and the request text is saved.
 */
package com.torbevo.backend.apis.chat;

import android.content.Context;

import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.api_core.Status;
import com.torbevo.backend.db.dao.AttendeeDAO;
import com.torbevo.backend.db.dao.FriendsDAO;
import com.torbevo.backend.encoding.LossyEncoding;
import com.torbevo.chat.ChatUtils;
import com.torbevo.chat.PubNubWrapper;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.FriendData;
import com.torbevo.prefs.Preferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SendRequestAPI extends APICall<String, Status> {

    /**
     * Shared between setParams and onCompleted; it stays null until setParams has run.
     */
    private FriendData friendData;

    public SendRequestAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(String... strings) {
        return "/chat_notification.php";
    }

    @Override
    public String getType() {
        return "POST";
    }

    /**
     * Expects at least three strings, in order: sender id, receiver id, request text.
     */
    @Override
    public Map<String, String> setParams(String... strings) {
        friendData = new FriendData();
        friendData.attendeeId = strings[1];
        friendData.loginId = strings[0];
        friendData.channelId = ChatUtils.createChannel(strings[0], strings[1]);
        friendData.isFriend = false;
        friendData.friendStatus = "2";
        friendData.reqStatus = "sent";
        // The text is encoded once and the same value is both stored and sent, so the local row
        // matches the server's copy.
        friendData.reqText = LossyEncoding.encodeToNonLossyAscii(strings[2]);
        friendData.unreadMsgCount = "0";
        friendData.lastMessage = "";
        friendData.state = PubNubWrapper.NONE;
        // Locale.US keeps digits and separators independent of the device locale.
        friendData.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());

        Map<String, String> params = new HashMap<>();
        params.put("sender_id", friendData.loginId);
        params.put("receiver_id", friendData.attendeeId);
        params.put("channel_id", friendData.channelId);
        params.put("custom_text", friendData.reqText);

        return params;
    }

    @Override
    public void onCompleted(ApiResponse<Status> response) {
        super.onCompleted(response);
        if (response.isSuccess) {
            if (response.response.status.equals("1")) {
                AttendeeData data = AttendeeDAO.getInstance(getContext()).getAttendeeDetail(friendData.attendeeId);
                friendData.firstName = data.firstName;
                friendData.lastName = data.lastName;
                friendData.image = data.image;
                List<FriendData> list = new ArrayList<>();
                list.add(friendData);
                // insert runs only when checkAlreadyExist returns true; the req_text update below
                // runs in either case.
                if (FriendsDAO.getInstance(getContext()).checkAlreadyExist(friendData)) {
                    FriendsDAO.getInstance(getContext()).insert(list, false);
                }
                // The channel is rebuilt from the attendee id stored in preferences, not from
                // friendData.loginId.
                PubNubWrapper.getInstance(getContext()).subscribeChannel(ChatUtils.createChannel(Preferences.getInstances(getContext()).getAttendeeId(), friendData.attendeeId));
                FriendsDAO.getInstance(getContext()).updateColumn(
                        friendData.attendeeId,
                        "req_text",
                        friendData.reqText
                );
            }
        }
    }
}

/*
 * Gson model of a chat contact, as returned by FriendsDAO lookups. Request status, request text,
 * unread count and presence are all strings.
 */
package com.torbevo.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FriendData implements Serializable {
    @SerializedName("attendee_id")
    public String attendeeId;
    @SerializedName("channel_id")
    public String channelId;
    @SerializedName("login_id")
    public String loginId;
    @SerializedName("first_name")
    public String firstName;
    @SerializedName("last_name")
    public String lastName;
    @SerializedName("image")
    public String image;
    /**
     * The only boolean here, read from JSON true or false.
     */
    @SerializedName("is_friend")
    public boolean isFriend;
    @SerializedName("friend_status")
    public String friendStatus;
    @SerializedName("req_status")
    public String reqStatus;
    @SerializedName("req_text")
    public String reqText;
    /**
     * The key unread_flag maps to unreadMsgCount; markChatRead writes "0" to that column.
     */
    @SerializedName("unread_flag")
    public String unreadMsgCount;
    @SerializedName("last_message")
    public String lastMessage;
    @SerializedName("presence_status")
    public String lastPresence;
    @SerializedName("state")
    public String state;
    @SerializedName("time")
    public String time;
}

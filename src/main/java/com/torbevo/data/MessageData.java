/*
 * Gson model of one message, holding thread id, title, content, time, unread marker and the
 * sender's and receiver's id, names and email, all as raw strings.
 */
package com.torbevo.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageData implements Serializable {
    @SerializedName("thread_id")
    public String threadId;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("datetime")
    public String datetime;
    /**
     * A string flag straight from JSON, so callers compare its text instead of reading a boolean.
     */
    @SerializedName("is_unread")
    public String isUnread;
    @SerializedName("sender_id")
    public String senderId;
    @SerializedName("sender_first_name")
    public String senderFirstName;
    @SerializedName("sender_last_name")
    public String senderLastName;
    @SerializedName("sender_email")
    public String senderEmail;
    @SerializedName("receiver_id")
    public String receiverId;
    @SerializedName("receiver_first_name")
    public String receiverFirstName;
    @SerializedName("receiver_last_name")
    public String receiverLastName;
    @SerializedName("receiver_email")
    public String receiverEmail;
}

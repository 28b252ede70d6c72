/*
 * Gson model of one notification alert; is_read and the date arrive as strings and are not parsed
 * here.
 */
package com.torbevo.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AlertData implements Serializable {
    @SerializedName("alert_id")
    public String alertId;
    @SerializedName("is_read")
    public String isRead;
    @SerializedName("notification_date")
    public String notificationDate;
    @SerializedName("notification_text")
    public String notificationText;
}

/*
 * Holds an activity-feed reply mapped by Gson: the status, the activity id and a large image path,
 * each kept as a string.
 */
package com.torbevo.backend.apis.activity_feed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AFStatus implements Serializable {
    @SerializedName("status")
    public String status;
    @SerializedName("activity_id")
    public String activityId;
    @SerializedName("large_image")
    public String largeImage;
}

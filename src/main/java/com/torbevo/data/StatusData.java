/*
 * Gson model of one attendee status, holding caption, image, status text and a tag.
 */
package com.torbevo.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusData implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("activity_id")
    public String activityId;
    @SerializedName("attendee_id")
    public String attendeeId;
    @SerializedName("caption")
    public String caption;
    @SerializedName("image")
    public String image;
    @SerializedName("status")
    public String status;
    /**
     * tag_id, tag_name and tag_type use the same JSON keys as TagData's fields, flattened into
     * this record.
     */
    @SerializedName("tag_id")
    public String tagId;
    @SerializedName("tag_name")
    public String tagName;
    @SerializedName("tag_type")
    public String tagType;
}

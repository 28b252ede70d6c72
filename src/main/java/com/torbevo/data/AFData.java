/*
 * Holds one posted item with its author's name and image, like and comment counts and its
 * comments, in the shape Gson reads from and writes to JSON through the SerializedName keys.
 * getAFObj fills the instance from the user info kept in Preferences, which gives a new item with
 * zero counts and the current time. getCommentList returns the nested comments ordered by id. Each
 * Comment keeps its text encoded in the field and converts it in its setter and getter.
 */
package com.torbevo.data;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.DateTime;
import com.torbevo.backend.encoding.LossyEncoding;
import com.torbevo.prefs.Preferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This is a POJO class for the AF data.
 * It follows same structure as the JSON response imported from different services.
 */

public class AFData implements Serializable {
    @SerializedName("first_name")
    public String firstName;
    @SerializedName("last_name")
    public String lastName;
    @SerializedName("image")
    public String profileImage;
    @SerializedName("likes_count")
    public Integer likesCount;
    @SerializedName("current_user_liked")
    public Integer currentUserLiked;
    @SerializedName("comments_count")
    public Integer commentsCount;
    @SerializedName("liker_array")
    public List<String> likerArray = new ArrayList<>();
    @SerializedName("liker_attendee_id")
    public String likerAttendeeId;
    @SerializedName("comments")
    private List<Comment> comments = new ArrayList<>();
    @SerializedName("modified")
    public String modified;
    @SerializedName("type")
    public String type;
    @SerializedName("name")
    public String typeName;
    @SerializedName("activity_id")
    public String activityId;
    @SerializedName("type_id")
    public String typeId;

    public StatusData statusData;

    public List<Comment> getCommentList(){
     // Sorts the held list in place on every call, so the returned object is the same list and any
     // earlier reference to it also sees the new order.
     Collections.sort(comments,Comment::compareTo);
      return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    /**
     * Overwrites this instance rather than building a new one, and returns it for chaining;
     * activityId, typeId, statusData, likerArray and the comments keep their values.
     */
    public AFData getAFObj(Context context){
        type = "";
        modified = DateTime.getInstance().currentTime();
        // Each of these three calls runs getAttendeeInfo again, which reads and converts the
        // stored user info anew.
        firstName = getAttendeeInfo(context).firstName;
        lastName = getAttendeeInfo(context).lastName;
        profileImage = getAttendeeInfo(context).image;
        likerAttendeeId = "";
        typeName = "";
        commentsCount = 0;
        likesCount = 0;
        currentUserLiked = 0;
        return this;
    }

    private AttendeeData getAttendeeInfo(Context context){
        return Utility.getObj(Preferences.getInstances(context).getUserInfo(), AttendeeData.class);
    }

    public static class Comment implements Serializable, Comparable<Comment>{
        @SerializedName("activity_id")
        public String activityId;
        @SerializedName("attendee_id")
        public String attendeeId;


        @SerializedName("comment")
        private String comment;


        @SerializedName("created")
        public String created;
        @SerializedName("first_name")
        public String firstName;
        @SerializedName("id")
        public String id;
        @SerializedName("image")
        public String image;
        @SerializedName("last_name")
        public String lastName;
        @SerializedName("modified")
        public String modified;
        @SerializedName("status")
        public String status;

        public void setComment(String comment) {
            // Gson sets and reads the field directly, not through these methods, so JSON carries
            // the encoded text and only getComment turns it back.
            this.comment = LossyEncoding.encodeToNonLossyAscii(comment);
        }

        public String getComment(){
            return LossyEncoding.decodeFromNonLossyAscii(comment);
        }

        @Override
        public int compareTo(Comment o) {
            // Shorter ids sort first and ids of equal length compare as text, so digit ids without
            // leading zeros sort as numbers: "10", "9", "2" become "2", "9", "10". A null id on
            // either side throws NullPointerException.
            return this.id.length() != o.id.length() ? this.id.length() - o.id.length() : this.id.compareTo(o.id);
        }
    }

}

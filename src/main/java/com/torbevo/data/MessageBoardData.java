/*
 * Gson model of one message-board post with its comments and likes. The two nested types also
 * implement Serializable, which Java serialization of the whole post needs.
 */
package com.torbevo.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MessageBoardData implements Serializable {
    @SerializedName("id")
    public String id;
    /**
     * The JSON key "title" fills heading and "description" fills message, so these field names
     * differ from the wire names.
     */
    @SerializedName("title")
    public String heading;
    @SerializedName("image_url")
    public String imageUrl;
    @SerializedName("description")
    public String message;
    /**
     * Kept as the raw string from the server, with no boolean conversion in this class.
     */
    @SerializedName("current_user_liked")
    public String currentUserLike;
    /**
     * A separate string count from the server, and nothing in this class keeps it in step with the
     * size of likes.
     */
    @SerializedName("total_likes")
    public String totalLikes;
    @SerializedName("comments")
    public List<Comment> comments;
    @SerializedName("likes")
    public List<Like> likes;

    /**
     * One comment on the post, with the commenter's name and image stored next to the text and its
     * creation string.
     */
    public static class Comment implements Serializable {
        @SerializedName("first_name")
        public String firstName;
        @SerializedName("last_name")
        public String lastName;
        @SerializedName("image")
        public String image;
        @SerializedName("comment")
        public String comment;
        @SerializedName("created")
        public String created;
    }

    /**
     * One person who liked the post. Its title comes from the liker's own JSON "title" key and is
     * unrelated to the post's heading.
     */
    public static class Like implements Serializable {
        @SerializedName("attendee_id")
        public String attendeeId;
        @SerializedName("first_name")
        public String firstName;
        @SerializedName("last_name")
        public String lastName;
        @SerializedName("image")
        public String image;
        @SerializedName("company")
        public String company;
        @SerializedName("title")
        public String title;
    }
}

/*
 * Carries one attendee's profile as Gson maps it from JSON: contact details, social links, profile
 * text, group names, a sessions list and several option values, each held as a String.
 */
package com.torbevo.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AttendeeData implements Serializable {

    @SerializedName("email")
    public String email;
    @SerializedName("first_name")
    public String firstName;
    @SerializedName("last_name")
    public String lastName;
    @SerializedName("bio")
    public String bio;
    @SerializedName("image")
    public String image;
    @SerializedName("keywords")
    public String keywords;
    @SerializedName("large_image")
    public String largeImage;
    @SerializedName("title")
    public String title;
    @SerializedName("company")
    public String company;
    @SerializedName("twitter_id")
    public String twitterId;
    @SerializedName("linkedin")
    public String linkedin;
    @SerializedName("website")
    public String website;
    /**
     * The JSON key is spelled "intrests" and must stay so to match incoming data; only the Java
     * name differs.
     */
    @SerializedName("intrests")
    public String interests;
    @SerializedName("primary_phone")
    public String primaryPhone;
    @SerializedName("secondary_phone")
    public String secondaryPhone;
    /**
     * Starts empty, so it stays "" rather than null when the key is missing from the JSON.
     */
    @SerializedName("attendee_id")
    public String attendeeId="";
    @SerializedName("enable_messaging")
    public String enableMessaging;
    @SerializedName("enable_match")
    public String enableMatch;
    @SerializedName("hide_contact_info")
    public String hideContactInfo;
    @SerializedName("city")
    public String city;
    @SerializedName("state")
    public String state;
    /**
     * Read from "group_name"; the separate key group_names_array fills categoryList.
     */
    @SerializedName("group_name")
    public String category;
    @SerializedName("group_names_array")
    public List<String> categoryList;
    @SerializedName("sessions")
    public List<String> sessions = null;
    @SerializedName("resource_type")
    public String resourceType;
    @SerializedName("enable_contacts")
    public String enableContacts;
    @SerializedName("hide_attendee")
    public String hideAttendee;

    @SerializedName("type")
    public String type;

    /**
     * These three fields have no SerializedName, yet Gson still reads and writes them under their
     * Java names.
     */
    public boolean isAttendeeSelected= false;
    public FriendData friendData;
    public   String invitationStatus;


    @Override
    public String toString() {
        // With id 42 and no names set it yields "[Id: 42, null null, Attendee]", since null parts
        // print as the text null.
        return "[Id: "+this.attendeeId+", "+this.firstName+" "+this.lastName+", Attendee]";
    }


}

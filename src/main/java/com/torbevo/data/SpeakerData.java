/*
 * Carries one speaker's profile as Gson maps it from JSON, close in shape to AttendeeData, with
 * bios, contact details, social links, a sessions list and a links list.
 */
package com.torbevo.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SpeakerData implements Serializable {
    /**
     * The speaker's id is read from the attendee_id key.
     */
    @SerializedName("attendee_id")
    public String speakerId;
    @SerializedName("first_name")
    public String firstName;
    @SerializedName("last_name")
    public String lastName;
    /**
     * Both speaker_bio and bio are read, each into its own field, and nothing here merges them.
     */
    @SerializedName("speaker_bio")
    public String speakerBio;
    @SerializedName("email")
    public String email;
    @SerializedName("bio")
    public String bio;
    @SerializedName("image")
    public String image;
    @SerializedName("large_image")
    public String largeImage;
    @SerializedName("title")
    public String title;
    @SerializedName("twitter_id")
    public String twitterId;
    @SerializedName("linkedin")
    public String linkedin;
    @SerializedName("primary_phone")
    public String primaryPhone;
    @SerializedName("secondary_phone")
    public String secondaryPhone;
    @SerializedName("enable_messaging")
    public String enableMessaging;
    @SerializedName("speaker_type")
    public String speakerType;
    @SerializedName("hide_contact_info")
    public String hideContactInfo;
    @SerializedName("speaker_category")
    public String speakerCategory;
    /**
     * Starts null, as does speakerlinks, so an absent key leaves a null list.
     */
    @SerializedName("sessions")
    public List<String> sessions = null;

    @SerializedName("website")
    public String website;
    @SerializedName("company")
    public String company;
    @SerializedName("speakerlinks")
    public List<Link> speakerlinks = null;
    @SerializedName("enable_contacts")
    public String enableContacts;
    @SerializedName("summary")
    public String summary;
    @SerializedName("intrests")
    public String interests;
    @SerializedName("keywords")
    public String keywords;

    /**
     * It has no SerializedName, yet Gson still maps it under the key "type".
     */
    public String type;

    @Override
    public String toString() {
        // Yields "[Id: 7, null null, Speaker]" when the id is 7 and no names are set.
        return "[Id: "+this.speakerId+", "+this.firstName+" "+this.lastName+", Speaker]";
    }


}

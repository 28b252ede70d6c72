/*
 * Gson model of one exhibitor, with nested attendee and link lists and the ids of its sessions.
 */
package com.torbevo.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ExhibitorData implements Serializable {
    @SerializedName("exhibitor_id")
    public String exhibitorId;
    @SerializedName("name")
    public String name;
    @SerializedName("image")
    public String image;
    @SerializedName("large_image")
    public String largeImage;
    @SerializedName("location")
    public String location;
    /**
     * The JSON keys "email" and "primary_phone" land in contactEmail and contactPhone, so field
     * names differ from keys here.
     */
    @SerializedName("email")
    public String contactEmail;
    @SerializedName("primary_phone")
    public String contactPhone;
    @SerializedName("description")
    public String description;
    @SerializedName("website")
    public String website;
    @SerializedName("category")
    public String category;
    @SerializedName("sub_category")
    public String subCategory;
    @SerializedName("address")
    public String address;
    /**
     * Arrives as a string, not a boolean.
     */
    @SerializedName("hide_exhibitor")
    public String hideExhibitor;
    @SerializedName("sessions")
    public List<String> sessions;
    @SerializedName("attendees")
    public List<AttendeeData> attendees;
    @SerializedName("exhibitorlinks")
    public List<Link> exhibitorlinks;

    public boolean isFav;
}

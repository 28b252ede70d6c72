/*
 * Gson model of one sponsor, holding names, images at two sizes, web address, contact details,
 * booth, description, summary and a list of Link entries.
 */
package com.torbevo.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SponsorData implements Serializable {
    @SerializedName("sponsor_id")
    public String sponsorId;
    @SerializedName("name")
    public String name;
    @SerializedName("type")
    public String type;
    @SerializedName("url")
    public String url;
    @SerializedName("large_url")
    public String largeUrl;
    @SerializedName("weburl")
    public String weburl;
    /**
     * The JSON keys "phone" and "email" are renamed to contactPhone and contactEmail here.
     */
    @SerializedName("phone")
    public String contactPhone;
    @SerializedName("email")
    public String contactEmail;
    @SerializedName("booth")
    public String booth;
    @SerializedName("description")
    public String description;
    @SerializedName("summary")
    public String summary;
    /**
     * Uses the same Link type that the resource download screens list.
     */
    @SerializedName("sponsorlinks")
    public List<Link> sponsorlinks;
}

/*
 * Gson model of one advertisement. @SerializedName maps the snake_case JSON keys, and every value
 * stays a string, including ads_order and is_for_all.
 */
package com.torbevo.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdData implements Serializable {
    @SerializedName("ad_id")
    public String adId;
    @SerializedName("ad_html")
    public String adHtml;
    @SerializedName("image_url")
    public String imageUrl;
    @SerializedName("goto_url")
    public String gotoUrl;
    @SerializedName("ads_order")
    public String adsOrder;
    @SerializedName("section")
    public String section;
    @SerializedName("image_url_480")
    public String imageUrl480;
    @SerializedName("image_url_800")
    public String imageUrl800;
    @SerializedName("is_for_all")
    public String isForAll;
}

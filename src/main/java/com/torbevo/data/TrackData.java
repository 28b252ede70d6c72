/*
 * Gson model of one track with its colour and category, where order is read from "track_order".
 */
package com.torbevo.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TrackData implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("track")
    public String track;
    @SerializedName("color")
    public String color;
    @SerializedName("category")
    public String category;
    @SerializedName("track_order")
    public String order;

    /**
     * Has no annotation, so Gson fills it only from an "isRow" key and otherwise leaves it false.
     */
    public boolean isRow;
}

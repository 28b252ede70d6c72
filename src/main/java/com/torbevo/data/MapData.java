/*
 * Gson model of one map entry, whose name, URL, interactive flag and order number are all strings.
 */
package com.torbevo.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MapData implements Serializable {
    @SerializedName("map_id")
    public String mapId;
    @SerializedName("name")
    public String name;
    @SerializedName("url")
    public String url;
    @SerializedName("interactive")
    public String interactive;
    @SerializedName("order_no")
    public String orderNo;
}

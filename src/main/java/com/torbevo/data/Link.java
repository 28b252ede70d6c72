/*
 * Gson model of one link entry, as held in ExhibitorData.exhibitorlinks.
 */
package com.torbevo.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Link implements Serializable {
    /**
     * The alternate names let one class read payloads that call the id logistics_id or
     * livefeed_id; if more than one key appears, Gson keeps the last.
     */
    @SerializedName(value = "id", alternate = {"logistics_id", "livefeed_id"})
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("url")
    public String url;
    @SerializedName("section")
    public String section;
    @SerializedName("type")
    public String type;
    @SerializedName("typeName")
    public String typeName;
    @SerializedName("doctype")
    public String doctype;
    /**
     * Both order and order_no map to docOrder.
     */
    @SerializedName(value = "order", alternate = {"order_no"})
    public String docOrder;
    @SerializedName("img_url")
    public String imgUrl;
    @SerializedName("interactive")
    public String interactive;
    @SerializedName("login_required")
    public String loginRequired;
    @SerializedName("session_id")
    public String sessionId;
}

/*
 * A single menu entry as Gson reads it from JSON, with each annotation naming the key its field is
 * filled from.
 */
package com.torbevo.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MenuData implements Serializable {
    @SerializedName("menu_name")
    public String menuName;
    @SerializedName("display_name")
    public String displayName;
    /**
     * The order is kept as the raw JSON string, so it is not parsed into a number here.
     */
    @SerializedName("menu_order")
    public String menuOrder;
    @SerializedName("icon_url")
    public String iconUrl;
    @SerializedName("type")
    public String type;
}

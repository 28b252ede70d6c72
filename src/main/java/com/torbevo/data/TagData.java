/*
 * Gson model of one tag: id, name, type, caption and link, each read from its tag_-prefixed JSON
 * key.
 */
package com.torbevo.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TagData implements Serializable {
    @SerializedName("tag_id")
    public String tagId;
    @SerializedName("tag_name")
    public String tagName;
    @SerializedName("tag_type")
    public String tagType;
    @SerializedName("tag_caption")
    public String tagCaption;
    @SerializedName("tag_url")
    public String tagUrl;
}

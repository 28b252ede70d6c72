/*
 * One action on an object together with its timestamp, each read by Gson from its annotated key.
 */
package com.torbevo.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportData implements Serializable {
    @SerializedName("object_id")
    public String objectId;
    @SerializedName("action")
    public String action;
    @SerializedName("timestamp")
    public String timeStamp;
}

/*
 * Holds the string list under the JSON key "data" as sessionList.
 */
package com.torbevo.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Like implements Serializable {
    @SerializedName("data")
    public List<String> sessionList;
}

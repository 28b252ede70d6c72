/*
 * Gson model of one leaderboard row: points stay a string, while progress is parsed as a float.
 */
package com.torbevo.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LeaderData implements Serializable {
    @SerializedName("first_name")
    public String firstName;
    @SerializedName("last_name")
    public String lastName;
    @SerializedName("image")
    public String imageUrl;
    @SerializedName("total_points")
    public String totalPoints;
    @SerializedName("progress")
    public float progress;
}

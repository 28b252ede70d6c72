/*
 * Gson model of one game, with its questions and result fields such as status, score and total
 * time taken, all kept as strings.
 */
package com.torbevo.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GameData implements Serializable {
    @SerializedName("game_id")
    public String gameId;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("game_complete")
    public String gameComplete;
    @SerializedName("total_score")
    public String totalScore;
    /**
     * The JSON key is questions while the field is questionsList.
     */
    @SerializedName("questions")
    public List<QuestionData> questionsList;

    @SerializedName("status")
    public String status;
    @SerializedName("score")
    public String score;
    @SerializedName("total_time_taken")
    public String totalTimeTaken;
    @SerializedName("already_scan")
    public String alreadyScan;
    @SerializedName("time_out")
    public String timeOut;
}

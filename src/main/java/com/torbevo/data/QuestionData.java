/*
 * Gson model of one question with its hint and a completion marker, each kept as the raw JSON
 * string.
 */
package com.torbevo.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuestionData implements Serializable {
    @SerializedName("question_id")
    public String questionId;
    @SerializedName("question")
    public String question;
    @SerializedName("ques_hint")
    public String quesHint;
    @SerializedName("que_complete")
    public String queComplete;
}

/*
 * Gson model pairing an attendee with their meeting time slots, reusing MeetingData.Meetingtime.
 * Unlike the other models, its attendee id is an int.
 */
package com.torbevo.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AttendeeInMeeting implements Serializable {
    @SerializedName("attendee_id")
    public int attendeeId;
    @SerializedName("first_name")
    public String firstName;
    @SerializedName("last_name")
    public String lastName;
    @SerializedName("meetings")
    public List<MeetingData.Meetingtime> meetings;
}

/*
 * Gson model of meetings grouped under a date. Each MeetingData has a meeting_date and a list of
 * MeetingDatum, and each datum holds its time slots and its invitees with their status. The
 * calendar screens read only the first datum and the first slot.
 */
package com.torbevo.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MeetingData implements Serializable {
    @SerializedName("meeting_date")
    public String meetingDate;
    @SerializedName("meeting_data")
    public List<MeetingDatum> meetingData;

    /**
     * Starts as an empty list, so it is non-null unless the JSON sets it to null; neither this
     * field nor operation has a JSON key annotation.
     */
    public List<AttendeeData> inviteesList = new ArrayList<>();
    public String operation;

    public static class MeetingDatum implements Serializable {
        @SerializedName("meeting_id")
        public String meetingId;
        @SerializedName("creator_id")
        public String creatorAttendeeId;
        @SerializedName("title")
        public String title;
        @SerializedName("location")
        public String location;
        @SerializedName("description")
        public String description;
        @SerializedName("creator_type")
        public String creatorType;
        @SerializedName("meeting_time")
        public List<Meetingtime> meetingtime;
        @SerializedName("invitees")
        public List<Invitee> invitees;
    }

    public static class Meetingtime implements Serializable {
        @SerializedName("id")
        public String id;
        @SerializedName("start_time")
        public String startTime;
        @SerializedName("end_time")
        public String endTime;
        @SerializedName("room")
        public String room;
    }

    public static class Invitee implements Serializable {
        @SerializedName("attendee_id")
        public String attendeeId;
        @SerializedName("status")
        public Status status;
    }

    public static class Status implements Serializable {
        /**
         * Holds the invitee status string. MeetingDetailActivity reads "0" as pending, "1" as
         * accepted and "2" as declined, and InvitationInteractor checks only for "0".
         */
        @SerializedName("time1")
        public String time1;
    }
}

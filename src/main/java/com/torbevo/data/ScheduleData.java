/*
 * Describes one session as Gson maps it from JSON: times, location, summary, registration state,
 * speakers, tracks and links, plus a few fields set only in the app. AttendeeAvailability is a
 * separate small shape that holds a count of available sessions.
 */
package com.torbevo.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ScheduleData implements Serializable {

    @SerializedName("session_id")
    public String sessionId;
    @SerializedName("name")
    public String name;
    @SerializedName("end_time")
    public String endTime;
    @SerializedName("max_limit_of_attendees")
    public String maxLimitOfAttendees;
    @SerializedName("has_child")
    public String hasChild;
    @SerializedName("discussion_board_login")
    public String discussionBoardLogin;
    @SerializedName("parent_session_name")
    public String parentSessionName;
    @SerializedName("parent_session_id")
    public String parentSessionId;
    @SerializedName("location")
    public String location;
    @SerializedName("summary")
    public String summary;
    @SerializedName("start_time")
    public String startTime;
    @SerializedName("required_registration")
    public String requiredRegistration;
    @SerializedName("registration_full")
    public String registrationFull;
    /**
     * The list fields start null, so a key absent from the JSON leaves them null and callers must
     * check before iterating.
     */
    @SerializedName("speakers")
    public List<String> speakers = null;
    @SerializedName("discussion_board")
    public String discussionBoard;
    @SerializedName("speaker_id")
    public List<String> speakerId = null;
    @SerializedName("sessionlinks")
    public List<Link> sessionlinks = null;
    /**
     * Read from "tracks"; trackColor below comes from its own key.
     */
    @SerializedName("tracks")
    public List<String> track;

    @SerializedName("track_color")
    public List<String> trackColor;

    /**
     * These fields have no SerializedName, but Gson still reads and writes them under their Java
     * names; their starting values hold when the keys are absent.
     */
    public boolean isFav=false;
    public String calId="";
    public boolean showChildTracks = true;

    @Override
    public String toString() {
        return "[Id: "+this.sessionId+", "+this.name+", Session]";
    }

    /**
     * Unlike the other keys, this one is capitalised as "Dress", and the case must match.
     */
    @SerializedName("Dress")
    public String dressCode="";

    @SerializedName("additional_information")
    public String additionalInformation="";

    @SerializedName("session_sponsor_name")
    public String sessionSponsorName="";



    public class AttendeeAvailability implements Serializable{
        /**
         * Expose changes nothing unless Gson is built to skip fields that lack it; the key keeps
         * the spelling "availble_sessions".
         */
        @Expose
        @SerializedName("availble_sessions")
        public Integer availableSessions;
    }

}

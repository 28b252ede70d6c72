/*
 * Posts method "timeslots" to the meeting endpoint for a MeetingData and reads back a list of
 * AttendeeInMeeting. Its static helpers build the shared meeting fields and are reused by
 * BookMeetingAPI.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.data.AttendeeInMeeting;
import com.torbevo.data.MeetingData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendeeTimeSlotAPI extends APICall<MeetingData, List<AttendeeInMeeting>> {

    public AttendeeTimeSlotAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(MeetingData... args) {
        return "/meeting.php";
    }

    @Override
    public String getType() {
        return "POST";
    }

    @Override
    public Map<String, String> setParams(MeetingData... args) {
        // Only the first argument is used.
        return meetingParams(args[0], "timeslots");
    }

    /**
     * Reads the first meeting's id, the meeting date and the invitees. Ids for which
     * Utility.isTextEmpty is true are left out, and the rest are joined with commas: two kept ids
     * 4 and 9 give "4,9".
     */
    static Map<String, String> meetingParams(MeetingData data, String method) {
        Map<String, String> map = new HashMap<>();
        map.put("method", method);
        map.put("meeting_id", nonNull(data.meetingData.get(0).meetingId));
        map.put("meeting_date", nonNull(data.meetingDate));
        map.put("attendee_ids", Stream.of(data.inviteesList).map(attendee -> attendee.attendeeId)
                .filterNot(Utility::isTextEmpty).collect(Collectors.joining(",")));
        return map;
    }

    /**
     * Maps null to "" so that no parameter value is null.
     */
    static String nonNull(String value) {
        return value == null ? "" : value;
    }
}

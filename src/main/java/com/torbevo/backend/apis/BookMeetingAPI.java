/*
 * Creates or updates a meeting by posting to the meeting endpoint. The shared fields come from
 * AttendeeTimeSlotAPI.meetingParams, with the MeetingData's operation as the method. Title,
 * location, description, times and room are added from the first meeting and its first time slot.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.backend.core.api_core.Status;
import com.torbevo.data.MeetingData;

import java.util.Map;

// method = meetingData.operation ("add"/"update")
public class BookMeetingAPI extends APICall<MeetingData, Status> {

    public BookMeetingAPI(Context context) {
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
        Map<String, String> map = AttendeeTimeSlotAPI.meetingParams(args[0], args[0].operation);
        MeetingData.MeetingDatum meeting = args[0].meetingData.get(0);
        MeetingData.Meetingtime time = meeting.meetingtime.get(0);
        map.put("title", AttendeeTimeSlotAPI.nonNull(meeting.title));
        map.put("location", AttendeeTimeSlotAPI.nonNull(meeting.location));
        map.put("description", AttendeeTimeSlotAPI.nonNull(meeting.description));
        // Start and end times are put in as they are, without the null-to-empty mapping the other
        // fields get.
        map.put("start_time", time.startTime);
        map.put("end_time", time.endTime);
        map.put("room", AttendeeTimeSlotAPI.nonNull(time.room));
        return map;
    }
}

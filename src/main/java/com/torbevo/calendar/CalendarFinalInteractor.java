/*
 * Prepares a meeting for the final scheduling step and then saves it. fetchTimeSlots must run
 * first. It stores the MeetingData in meetingData and adds the chosen attendees plus the signed-in
 * user's own record to the invitee list. It then asks the server for everyone's time slots and,
 * for a meeting without a time, seeds an empty Meetingtime and the creator id. getMeeting exposes
 * that same object for the screen to fill in. saveMeetingToServer sends it, rebuilds its invitee
 * list and stores it in the local meeting table, and results go back through the OnInteractor
 * listener.
 */
package com.torbevo.calendar;

import android.content.Context;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.torbevo.backend.apis.AttendeeTimeSlotAPI;
import com.torbevo.backend.apis.BookMeetingAPI;
import com.torbevo.backend.core.api_core.Status;
import com.torbevo.backend.db.dao.AttendeeDAO;
import com.torbevo.backend.db.dao.MeetingDAO;
import com.torbevo.backend.mvp.BaseInteractor;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.AttendeeInMeeting;
import com.torbevo.data.MeetingData;
import com.torbevo.prefs.Preferences;
import com.torbevo.session.ListWatcher;

import java.util.ArrayList;
import java.util.List;

public class CalendarFinalInteractor extends BaseInteractor implements CalendarFinalContract.Interactor {

    /**
     * Set by fetchTimeSlots and shared with getMeeting and saveMeetingToServer; it is null until
     * fetchTimeSlots has run.
     */
    private MeetingData meetingData;

    @Override
    public void fetchTimeSlots(MeetingData meetingData, List<AttendeeData> attendee, Context context, CalendarFinalContract.OnInteractor listener) {
        this.meetingData = meetingData;
        this.meetingData.inviteesList.addAll(attendee);
        // The signed-in user is looked up by the attendee id held in Preferences, so the slot
        // request covers the creator as well as the chosen attendees.
        this.meetingData.inviteesList.add(AttendeeDAO.getInstance(context).
                getAttendeeDetail(Preferences.getInstances(context).getAttendeeId()));

        AttendeeTimeSlotAPI api = new AttendeeTimeSlotAPI(context);
        api.setListener(parseResult -> {
            // The success response is cast straight to a list of AttendeeInMeeting; a failure
            // shows the server's description or, when there is none, the localized
            // INTERNAL_SERVER_ERROR text.
            if (parseResult.isSuccess) listener.setTimeTable((List<AttendeeInMeeting>) parseResult.response);
            else listener.showMessage(parseResult.failure != null ? parseResult.failure.description : getLocale(context, "INTERNAL_SERVER_ERROR"), 0);
        });
        api.hit(this.meetingData);
        if (this.meetingData.meetingData.get(0).meetingtime != null) { // in-case called from edit meeting
            listener.setTime(this.meetingData.meetingData.get(0).meetingtime.get(0));
        } else { // fresh meeting creation
            this.meetingData.meetingData.get(0).meetingtime = new ArrayList<>();
            this.meetingData.meetingData.get(0).meetingtime.add(new MeetingData.Meetingtime());
            // A new meeting gets one blank Meetingtime for the screen to fill, and the current
            // user is recorded as its creator.
            this.meetingData.meetingData.get(0).creatorAttendeeId = Preferences.getInstances(context).getAttendeeId();
        }
    }

    @Override
    public MeetingData getMeeting() {
        return meetingData;
    }

    @Override
    public void saveMeetingToServer(Context context, CalendarFinalContract.OnInteractor listener) {
        // An empty meetingId means the server has never stored this meeting, so the request is an
        // add; otherwise it is an update.
        meetingData.operation = isTextEmpty(meetingData.meetingData.get(0).meetingId) ? "add" : "update";
        BookMeetingAPI api = new BookMeetingAPI(context);
        api.setListener(parseResult -> {
            String message;
            int code = 0;
            // Success needs both a parsed response and a Status whose status field is "0";
            // anything else takes the failure branch with code 1.
            if (parseResult.isSuccess && ((Status) parseResult.response).status.equals("0")) {
                // Every invitee except the current user becomes an Invitee with status time1 "0",
                // and this list replaces the meeting's invitees before the meeting is written
                // locally.
                List<MeetingData.Invitee> inviteeList = Stream.of(meetingData.inviteesList)
                        .map(data -> data.attendeeId)
                        .filterNot(id -> isMe(context, id))
                        .map(attendId -> {
                            MeetingData.Invitee invitee = new MeetingData.Invitee();
                            invitee.attendeeId = attendId;
                            MeetingData.Status status = new MeetingData.Status();
                            status.time1 = "0";
                            invitee.status = status;
                            return invitee;
                        }).collect(Collectors.toList());

                meetingData.meetingData.get(0).invitees = inviteeList;

                if (meetingData.operation.equals("add")) {
                    // For an add, the id returned by the server becomes the meeting id before the
                    // local insert, so a later save of the same object takes the update path.
                    meetingData.meetingData.get(0).meetingId = ((Status) parseResult.response).id;
                    MeetingDAO.getInstance(context).insertMeeting(meetingData);
                    message = getLocale(context, "MEETING_REQUEST_SENT");
                } else {
                    MeetingDAO.getInstance(context).updateMeeting(meetingData);
                    message = getLocale(context, "MEETING_UPDATED_SUCCESSFULLY");
                }
            } else {
                message = parseResult.failure != null ? parseResult.failure.description : getLocale(context, "INTERNAL_SERVER_ERROR");
                code = 1;
            }
            // Watchers are notified after both success and failure, before the presenter receives
            // the message and code.
            ListWatcher.getInstance().notifyList();
            listener.onMeetingCreated(message, code);
        });
        api.hit(meetingData);
    }
}

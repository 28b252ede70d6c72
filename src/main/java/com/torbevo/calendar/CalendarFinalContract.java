/*
 * Defines the roles of the screen that picks a meeting's time slot. fetchTimeSlots takes the
 * meeting and its attendees, and the results come back through setTime and setTimeTable.
 * saveMeetingToServer is followed on the listener side by onMeetingCreated, which passes a message
 * and a code on to the View. Both Presenter and Interactor expose getMeeting.
 */
package com.torbevo.calendar;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.AttendeeInMeeting;
import com.torbevo.data.MeetingData;

import java.util.List;

public interface CalendarFinalContract {

    interface View extends IBaseView {
        void setTime(MeetingData.Meetingtime meetingTime);

        void setTimeTable(List<AttendeeInMeeting> timeTable);

        void onMeetingCreated(String message, int code);
    }

    interface Presenter extends IBasePresenter {
        void fetchTimeSlots(MeetingData meetingData, List<AttendeeData> attendee, Context context);

        MeetingData getMeeting();

        void saveMeetingToServer(Context context);
    }

    interface OnInteractor extends IBaseOnInteraction {
        void setTime(MeetingData.Meetingtime meetingTime);

        void setTimeTable(List<AttendeeInMeeting> timeTable);

        void onMeetingCreated(String message, int code);
    }

    interface Interactor extends IBaseInteractor {
        void fetchTimeSlots(MeetingData meetingData, List<AttendeeData> attendee, Context context, OnInteractor listener);

        MeetingData getMeeting();

        void saveMeetingToServer(Context context, OnInteractor listener);
    }
}

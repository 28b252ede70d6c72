/*
 * Connects the final meeting screen to CalendarFinalInteractor. Each request shows a localized
 * progress message on the view and forwards to the interactor with this presenter as the callback.
 * The callbacks pass results back to the view and hide the progress.
 */
package com.torbevo.calendar;

import android.content.Context;

import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.AttendeeInMeeting;
import com.torbevo.data.MeetingData;

import java.util.List;

public class CalendarFinalPresenter extends BasePresenter<CalendarFinalContract.View, CalendarFinalContract.Interactor> implements CalendarFinalContract.Presenter, CalendarFinalContract.OnInteractor {


    public CalendarFinalPresenter(CalendarFinalContract.View view) {
        super(view);
    }

    @Override
    public CalendarFinalContract.Interactor setInteractor() {
        return new CalendarFinalInteractor();
    }

    @Override
    public void fetchTimeSlots(MeetingData meetingData, List<AttendeeData> attendee, Context context) {
        getView().showProgress(getLocale(context, "FETCHING_ATTENDEE_TIME"));
        getInteractor().fetchTimeSlots(meetingData, attendee, context, this);
    }

    @Override
    public MeetingData getMeeting() {
        return getInteractor().getMeeting();
    }

    @Override
    public void saveMeetingToServer(Context context) {
        // The progress stays visible until onMeetingCreated arrives with the outcome.
        getView().showProgress(getLocale(context, "PLEASE_WAIT"));
        getInteractor().saveMeetingToServer(context, this);
    }

    @Override
    public void setTime(MeetingData.Meetingtime meetingTime) {
        // Only passes the stored meeting time to the view; the progress started by fetchTimeSlots
        // is hidden by setTimeTable, not here.
        getView().setTime(meetingTime);
    }

    @Override
    public void setTimeTable(List<AttendeeInMeeting> timeTable) {
        getView().hideProgress();
        getView().setTimeTable(timeTable);
    }

    @Override
    public void onMeetingCreated(String message, int code) {
        // The view receives the code unchanged: 0 after a successful save, 1 after a failure.
        getView().onMeetingCreated(message, code);
        getView().hideProgress();
    }
}

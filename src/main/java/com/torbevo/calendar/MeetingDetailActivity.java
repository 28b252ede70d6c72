/*
 * Shows one meeting passed under the "data" bundle key and lets the current attendee act on it.
 * setUp reads the meeting and calls showMeeting, which fills the fields and picks the buttons from
 * whether the stored attendee id is the creator and what that attendee's own invitee status is.
 * Accept, decline and delete go through doAction, which updates or deletes the stored meeting on
 * success, notifies ListWatcher, and then redraws or closes the screen. Edit opens MeetingActivity
 * with the same meeting.
 */
package com.torbevo.calendar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.ccap.R;
import com.torbevo.backend.DateTime;
import com.torbevo.backend.apis.MeetingActionAPI;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.backend.customized.CustomDialog;
import com.torbevo.backend.db.dao.AttendeeDAO;
import com.torbevo.backend.db.dao.MeetingDAO;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.MeetingData;
import com.torbevo.prefs.Preferences;
import com.torbevo.session.ListWatcher;
import com.torbevo.session.ScheduleHelper;

/**
 * One meeting. The creator can edit or delete it, an invitee can accept or decline it.
 * Invitee status time1: "0" pending, "1" accepted, "2" declined.
 */
public class MeetingDetailActivity extends BaseActivity<Void> implements View.OnClickListener {

    /**
     * PENDING also serves as the default status when the attendee has no invitee entry.
     */
    private static final String PENDING = "0", ACCEPTED = "1", DECLINED = "2";
    private Toolbar toolbar;
    private TextView title, date, time, location, description, inviteesTag, invitees;
    private Button acceptBtn, declineBtn, editBtn, deleteBtn;
    /**
     * Read from the bundle in setUp; doAction changes its invitee statuses in place so that
     * showMeeting can redraw from it.
     */
    private MeetingData meeting;

    @Override
    public int getLayout() {
        return R.layout.activity_meeting_detail;
    }

    @Override
    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.meetingTitle);
        date = findViewById(R.id.meetingDate);
        time = findViewById(R.id.meetingTime);
        location = findViewById(R.id.meetingLocation);
        description = findViewById(R.id.meetingDescription);
        inviteesTag = findViewById(R.id.inviteesTag);
        invitees = findViewById(R.id.invitees);
        acceptBtn = findViewById(R.id.acceptBtn);
        declineBtn = findViewById(R.id.declineBtn);
        editBtn = findViewById(R.id.editBtn);
        deleteBtn = findViewById(R.id.deleteBtn);
    }

    @Override
    public void setUp() {
        setToolbar(getLocale("MEETING"), true);
        inviteesTag.setText(getLocale("INVITEES"));
        acceptBtn.setText(getLocale("ACCEPT"));
        declineBtn.setText(getLocale("DECLINE"));
        editBtn.setText(getLocale("EDIT"));
        deleteBtn.setText(getLocale("DELETE"));
        // Must run before showMeeting, which reads meeting without a null check.
        meeting = (MeetingData) getBundle().getSerializable("data");
        showMeeting();
    }

    private void showMeeting() {
        MeetingData.MeetingDatum datum = meeting.meetingData.get(0);
        MeetingData.Meetingtime meetingTime = datum.meetingtime.get(0);
        String me = Preferences.getInstances(this).getAttendeeId();

        title.setText(datum.title);
        // Converts the stored "yyyy-MM-dd" date to "MMM dd, yyyy", that is month abbreviation, day
        // and four-digit year.
        date.setText(getLocale("DATE") + " : " + DateTime.getInstance().formatDateTime(meeting.meetingDate, "yyyy-MM-dd", "MMM dd, yyyy"));
        time.setText(getLocale("TIME") + " : " + ScheduleHelper.formatSessionTime(meeting.meetingDate + " " + meetingTime.startTime,
                meeting.meetingDate + " " + meetingTime.endTime));
        location.setVisibility(TextUtils.isEmpty(datum.location) ? View.GONE : View.VISIBLE);
        location.setText(getLocale("LOCATION") + " : " + datum.location);
        description.setText(datum.description);

        // The organizer comes first, then one line per invitee as "name - STATUS". Any time1 other
        // than "1" or "2" is shown as pending, so an invitee with "2" reads "First Last - "
        // followed by the DECLINED text.
        String people = name(datum.creatorAttendeeId) + " (" + getLocale("ORGANIZER") + ")\n"
                + Stream.of(datum.invitees)
                .map(invitee -> name(invitee.attendeeId) + " - " + getLocale(invitee.status.time1.equals(ACCEPTED) ? "ACCEPTED"
                        : invitee.status.time1.equals(DECLINED) ? "DECLINED" : "PENDING"))
                .collect(Collectors.joining("\n"));
        invitees.setText(people);

        // The creator sees only edit and delete. An invitee sees accept unless already accepted,
        // and decline unless already declined. For example, status "1" leaves only decline
        // visible, and a pending invitee sees both.
        boolean isCreator = me.equals(datum.creatorAttendeeId);
        // If the attendee is listed twice, the first entry wins; if not listed, PENDING applies.
        String myStatus = Stream.of(datum.invitees).filter(invitee -> me.equals(invitee.attendeeId))
                .map(invitee -> invitee.status.time1).findFirst().orElse(PENDING);
        editBtn.setVisibility(isCreator ? View.VISIBLE : View.GONE);
        deleteBtn.setVisibility(isCreator ? View.VISIBLE : View.GONE);
        acceptBtn.setVisibility(!isCreator && !myStatus.equals(ACCEPTED) ? View.VISIBLE : View.GONE);
        declineBtn.setVisibility(!isCreator && !myStatus.equals(DECLINED) ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the name as "first last" from the AttendeeDAO detail and reads its fields directly.
     */
    private String name(String attendeeId) {
        AttendeeData attendee = AttendeeDAO.getInstance(this).getAttendeeDetail(attendeeId);
        return attendee.firstName + " " + attendee.lastName;
    }

    @Override
    public void listenerHandler(boolean register) {
        // The four buttons get this listener whatever the register flag is.
        super.listenerHandler(register);
        acceptBtn.setOnClickListener(this);
        declineBtn.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acceptBtn:
                doAction("accept", ACCEPTED);
                break;
            case R.id.declineBtn:
                doAction("decline", DECLINED);
                break;
            case R.id.editBtn:
                // Uses the same "data" key that setUp reads.
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", meeting);
                goToNextScreen(MeetingActivity.class, bundle);
                break;
            case R.id.deleteBtn:
                // Delete runs only after the dialog is confirmed; the null status tells doAction
                // that the call is a delete.
                CustomDialog.getDialog(this, () -> doAction("delete", null))
                        .show(getLocale("DO_YOU_WANT_TO_DELETE_THIS_MEETING"));
                break;
        }
    }

    // newStatus: my invitee status after accept/decline, null for delete
    private void doAction(String method, String newStatus) {
        MeetingData.MeetingDatum datum = meeting.meetingData.get(0);
        String me = Preferences.getInstances(this).getAttendeeId();
        showProgress(getLocale("PLEASE_WAIT"));
        MeetingActionAPI api = new MeetingActionAPI(this);
        api.setListener(result -> {
            hideProgress();
            // A change counts only when the call succeeds and the response status is "0";
            // otherwise nothing local changes and only the toast is shown.
            if (result.isSuccess && "0".equals(result.response.status)) {
                // null deletes the meeting from MeetingDAO and finishes the screen. Otherwise
                // every invitee entry for this attendee takes the new status, and the whole
                // meeting is saved before the redraw.
                if (newStatus == null) {
                    MeetingDAO.getInstance(this).deleteMeeting(datum.meetingId);
                } else {
                    Stream.of(datum.invitees).filter(invitee -> me.equals(invitee.attendeeId))
                            .forEach(invitee -> invitee.status.time1 = newStatus);
                    MeetingDAO.getInstance(this).updateMeeting(meeting);
                }
                ListWatcher.getInstance().notifyList();
                if (newStatus == null) finish();
                else showMeeting();
            }
            // Shown for every response: the server description on success, even when the status is
            // not "0"; the failure description otherwise; ERROR_OCCURED when there is no failure
            // object.
            showToast(result.isSuccess ? result.response.description
                    : result.failure != null ? result.failure.description : getLocale("ERROR_OCCURED"));
        });
        // method is "accept", "decline" or "delete", as chosen in onClick.
        api.hit(method, datum.meetingId);
    }

    @Override
    public void setThemeColors() {
        viewsColorList.add(toolbar);
        viewsColorList.add(acceptBtn);
        viewsColorList.add(declineBtn);
        viewsColorList.add(editBtn);
        viewsColorList.add(deleteBtn);
    }

    @Override
    public Void setPresenter() {
        return null;
    }

    @Override
    public String[] getScreenName() {
        return new String[0];
    }
}

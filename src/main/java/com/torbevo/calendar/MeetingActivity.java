/*
 * Collects a meeting's details before its time is chosen. setUp loads the meeting from the bundle
 * or starts a blank one, fills the fields, and lists every attendee but the logged-in user as a
 * possible invitee, ticking those already invited; when the event flag isLocationBasedMeeting is
 * "y" a room spinner replaces the location field. The date picker and the invitee ticks write
 * straight into the meeting and attendee objects, and Next checks them before passing everything
 * on.
 */
package com.torbevo.calendar;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.ccap.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.DateTime;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.backend.db.dao.AttendeeDAO;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.backend.db.dao.LocationBookingDao;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.MeetingData;
import com.torbevo.prefs.Preferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Create or edit a meeting: title, location (a room for location based meetings), description, date and invitees.
 * The time is picked next, in MeetingFinalActivity.
 */
public class MeetingActivity extends BaseActivity<Void> implements View.OnClickListener {

    private Toolbar toolbar;
    private EditText title, location, description;
    private Spinner roomSpinner;
    private TextView date, inviteesTag;
    private RecyclerView recyclerView;
    private Button nextBtn;
    private InviteeAdapter adapter;
    /**
     * Only the first entry of meetingData is read and written here.
     */
    private MeetingData meeting;
    /**
     * Room entries in the same order as the spinner's names, so a spinner position indexes this
     * list; empty unless the event is location based.
     */
    private List<AttendeeData> rooms = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.activity_meeting;
    }

    @Override
    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.meetingTitle);
        location = findViewById(R.id.meetingLocation);
        roomSpinner = findViewById(R.id.meetingRoom);
        description = findViewById(R.id.meetingDescription);
        date = findViewById(R.id.meetingDate);
        inviteesTag = findViewById(R.id.inviteesTag);
        nextBtn = findViewById(R.id.nextBtn);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void setUp() {
        setToolbar(getLocale("MEETING"), true);
        title.setHint(getLocale("TITLE"));
        location.setHint(getLocale("LOCATION"));
        description.setHint(getLocale("DESCRIPTION"));
        date.setHint(getLocale("SET_DATE"));
        inviteesTag.setText(getLocale("INVITEES"));
        nextBtn.setText(getLocale("NEXT"));

        Bundle bundle = getBundle();
        // Without a bundle or a "data" entry a new meeting is built.
        meeting = bundle == null ? null : (MeetingData) bundle.getSerializable("data");
        if (meeting == null) {
            meeting = new MeetingData();
            // A blank first datum lets the code below call meetingData.get(0) for a new meeting
            // too.
            meeting.meetingData = new ArrayList<>();
            meeting.meetingData.add(new MeetingData.MeetingDatum());
        }
        MeetingData.MeetingDatum datum = meeting.meetingData.get(0);
        title.setText(datum.title);
        location.setText(datum.location);
        description.setText(datum.description);
        // meetingDate is kept as yyyy-MM-dd and shown as MMM-dd-yyyy.
        if (meeting.meetingDate != null)
            date.setText(DateTime.getInstance().formatDateTime(meeting.meetingDate, "yyyy-MM-dd", "MMM-dd-yyyy"));

        // Ids of attendees already invited, used to tick them in the list.
        List<String> invited = datum.invitees == null ? new ArrayList<>()
                : Stream.of(datum.invitees).map(invitee -> invitee.attendeeId).collect(Collectors.toList());
        String me = Preferences.getInstances(this).getAttendeeId();
        adapter = new InviteeAdapter(this);
        // peek sets isAttendeeSelected on the attendee objects themselves; the adapter holds these
        // same objects, so ticks made later are read back from them in goToTimeSlots.
        adapter.addAll(Stream.of(AttendeeDAO.getInstance(this).getAttendeeList(null))
                .filterNot(attendee -> attendee.attendeeId.equals(me))
                .peek(attendee -> attendee.isAttendeeSelected = invited.contains(attendee.attendeeId))
                .collect(Collectors.toList()));
        recyclerView.setAdapter(adapter);

        // The setting is compared without case, so "Y" also turns on rooms.
        if (EventDAO.getInstance(this).getValue("isLocationBasedMeeting").equalsIgnoreCase("y")) {
            rooms = LocationBookingDao.getInstance(this).fetchLocationList();
            List<String> names = Stream.of(rooms).map(room -> room.firstName).collect(Collectors.toList());
            roomSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
            // indexOf gives -1 when the saved location matches no room name; Math.max turns that
            // into the first room.
            roomSpinner.setSelection(Math.max(0, names.indexOf(datum.location)));
            roomSpinner.setVisibility(View.VISIBLE);
            location.setVisibility(View.GONE);
        }
    }

    @Override
    public void listenerHandler(boolean register) {
        super.listenerHandler(register);
        date.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
    }

    @Override
    public void setThemeColors() {
        viewsColorList.add(toolbar);
        viewsColorList.add(nextBtn);
    }

    @Override
    public Void setPresenter() {
        return null;
    }

    @Override
    public String[] getScreenName() {
        return new String[0];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.meetingDate:
                Calendar calendar = Calendar.getInstance();
                if (meeting.meetingDate != null)
                    calendar.setTime(java.sql.Date.valueOf(meeting.meetingDate));
                new DatePickerDialog(this, (view, year, month, day) -> {
                    // The picker's month is zero-based, so month 0 is stored as 01; the zero-based
                    // Calendar.MONTH seeds the dialog the same way.
                    meeting.meetingDate = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
                    date.setText(DateTime.getInstance().formatDateTime(meeting.meetingDate, "yyyy-MM-dd", "MMM-dd-yyyy"));
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.nextBtn:
                goToTimeSlots();
                break;
        }
    }

    private void goToTimeSlots() {
        // Ticks live on the adapter's attendee objects, so the selection is the list filtered by
        // that flag.
        List<AttendeeData> selected = Stream.of(adapter.getList())
                .filter(attendee -> attendee.isAttendeeSelected).collect(Collectors.toList());
        // Checks run title, then date, then invitees; the first failure shows its message and
        // nothing is passed on.
        if (Utility.isTextEmpty(title.getText().toString().trim())) {
            showToast(getLocale("PLEASE_ENTER_TEXT"));
            return;
        }
        if (meeting.meetingDate == null) {
            showToast(getLocale("SET_DATE"));
            return;
        }
        if (selected.isEmpty()) {
            showToast(getLocale("PLEASE_SELECT_ATTENDEE"));
            return;
        }
        MeetingData.MeetingDatum datum = meeting.meetingData.get(0);
        datum.title = title.getText().toString().trim();
        // The location field is read even when hidden; for a location based meeting the room name
        // replaces it below.
        datum.location = location.getText().toString().trim();
        datum.description = description.getText().toString().trim();
        // The chosen room joins the invitees as an AttendeeData whose firstName is the room name;
        // rooms.isEmpty keeps get from running when the event has no rooms.
        if (roomSpinner.getVisibility() == View.VISIBLE && !rooms.isEmpty()) {
            AttendeeData room = rooms.get(roomSpinner.getSelectedItemPosition());
            datum.location = room.firstName;
            selected.add(room);
        }
        // The invitees travel in attendeeList below rather than in inviteesList.
        meeting.inviteesList.clear();

        Bundle bundle = new Bundle();
        // Utility.toString turns the selected attendees, room included, into one string for the
        // bundle.
        bundle.putString("attendeeList", Utility.toString(selected));
        bundle.putSerializable("data", meeting);
        bundle.putBoolean("editable", !Utility.isTextEmpty(datum.meetingId));
        goToNextScreen(MeetingFinalActivity.class, bundle);
    }

    /**
     * Lists attendees with a tick box, keeping the selection in each AttendeeData's
     * isAttendeeSelected flag rather than in the adapter.
     */
    private static class InviteeAdapter extends BaseRecyclerAdapter<AttendeeData, InviteeAdapter.InviteeHolder> {

        InviteeAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayout(int viewType) {
            return R.layout.layout_attendee_list_child;
        }

        @Override
        public InviteeHolder getViewHolder(View view, int viewType) {
            return new InviteeHolder(view);
        }

        @Override
        public void onBindViewHolder(InviteeHolder holder, int position) {
            AttendeeData attendee = getItem(position);
            holder.heading.setText(attendee.firstName + " " + attendee.lastName);
            holder.subHeading.setText(attendee.company);
            Utility.setImage(attendee.firstName, attendee.lastName, attendee.image, holder.initials, holder.img, false);
            holder.check.setImageResource(attendee.isAttendeeSelected ? android.R.drawable.checkbox_on_background
                    : android.R.drawable.checkbox_off_background);
            // A tap flips the flag and rebinds only this row; getAdapterPosition is read at tap
            // time because the bound position can go stale.
            holder.itemView.setOnClickListener(v -> {
                attendee.isAttendeeSelected = !attendee.isAttendeeSelected;
                notifyItemChanged(holder.getAdapterPosition());
            });
        }

        class InviteeHolder extends RecyclerView.ViewHolder {
            TextView heading, subHeading, initials;
            SimpleDraweeView img;
            ImageView check;

            InviteeHolder(View view) {
                super(view);
                // The shared child layout's ids are reused: txtEventName shows the name, txtDate
                // the company and right_button the tick.
                heading = view.findViewById(R.id.txtEventName);
                subHeading = view.findViewById(R.id.txtDate);
                initials = view.findViewById(R.id.initials_textView);
                img = view.findViewById(R.id.eventImage);
                check = view.findViewById(R.id.right_button);
            }
        }
    }
}

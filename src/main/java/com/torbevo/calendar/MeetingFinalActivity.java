/*
 * Builds an availability grid for picking a meeting time. Row 0 holds hour labels from 08:00 to
 * 20:00, column 0 holds attendee names, and every other cell is one attendee's hour split into
 * four 15-minute slots. The presenter fetches the attendees' existing meetings and passes them to
 * setTimeTable. That method paints each slot, stores per-row Column state in slotsInfo, and
 * records the hours already booked for this meeting in bookedColumnList. Taps on slots or hour
 * headers change that state in every attendee row at once, and setTime turns the first and last
 * booked quarter hours into the start and end times of the presenter's meeting. The send button
 * then asks the presenter to save, and onMeetingCreated handles the result.
 */
package com.torbevo.calendar;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.annimon.stream.IntStream;
import com.annimon.stream.Stream;
import com.ccap.R;
import com.google.gson.reflect.TypeToken;
import com.torbevo.Utils.Utility;
import com.torbevo.activities.Gridhome;
import com.torbevo.backend.DateTime;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.backend.customized.CustomDialog;
import com.torbevo.backend.customized.CustomTextView;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.backend.functional_interfaces.BiConsumer;
import com.torbevo.backend.functional_interfaces.Predicate;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.AttendeeInMeeting;
import com.torbevo.data.MeetingData;
import com.torbevo.prefs.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the view side of CalendarFinalContract and as the one click listener for every slot,
 * every hour header and the send button; onClick dispatches on the clicked view's id.
 */
public class MeetingFinalActivity extends BaseActivity<CalendarFinalPresenter> implements CalendarFinalContract.View, View.OnClickListener {

    /**
     * Forty-eight quarter-hour ranges from 08:00 to 20:00. A grid slot maps to its range at index
     * (columnPosition - 1) * 4 + slot, so hour column 3, slot 2 gives index 10, which is
     * 10:30:00-10:45:00.
     */
    public static final String[] timeArr15mins = {"08:00:00-08:15:00", "08:15:00-08:30:00", "08:30:00-08:45:00", "08:45:00-09:00:00",
            "09:00:00-09:15:00", "09:15:00-09:30:00", "09:30:00-09:45:00", "09:45:00-10:00:00",
            "10:00:00-10:15:00", "10:15:00-10:30:00", "10:30:00-10:45:00", "10:45:00-11:00:00",
            "11:00:00-11:15:00", "11:15:00-11:30:00", "11:30:00-11:45:00", "11:45:00-12:00:00",
            "12:00:00-12:15:00", "12:15:00-12:30:00", "12:30:00-12:45:00", "12:45:00-13:00:00",
            "13:00:00-13:15:00", "13:15:00-13:30:00", "13:30:00-13:45:00", "13:45:00-14:00:00",
            "14:00:00-14:15:00", "14:15:00-14:30:00", "14:30:00-14:45:00", "14:45:00-15:00:00",
            "15:00:00-15:15:00", "15:15:00-15:30:00", "15:30:00-15:45:00", "15:45:00-16:00:00",
            "16:00:00-16:15:00", "16:15:00-16:30:00", "16:30:00-16:45:00", "16:45:00-17:00:00",
            "17:00:00-17:15:00", "17:15:00-17:30:00", "17:30:00-17:45:00", "17:45:00-18:00:00",
            "18:00:00-18:15:00", "18:15:00-18:30:00", "18:30:00-18:45:00", "18:45:00-19:00:00",
            "19:00:00-19:15:00", "19:15:00-19:30:00", "19:30:00-19:45:00", "19:45:00-20:00:00"};
    /**
     * Slot colours are white for free slots, yellow for slots in the meeting being set, and a
     * third colour for slots held by other meetings; setThemeColors overwrites that third colour
     * with the theme colour.
     */
    private static int AVAILABLE_SLOT_COLOR = Color.WHITE;
    private static int BUSY_SLOT_COLOR = Color.YELLOW;
    private static int BUSY_IN_OTHER_MEETING_COLOR = Color.BLUE;
    /**
     * Becomes true on the first slot or header tap; the send button saves only once it is true.
     */
    private boolean isUpdateMeeting = false;
    private Toolbar toolBar;
    private TableLayout tableLayout;
    private Button sendBtn;
    /**
     * Labels for the twelve hour columns: column position i shows timeArr[i - 1]. Its length also
     * marks the last column in the slot-3 check in updateSlot.
     */
    private String timeArr[] = {"AM\n08:00-09:00", "AM\n09:00-10:00", "AM\n10:00-11:00", "AM\n11:00-12:00", "PM\n12:00-01:00", "PM\n01:00-02:00",
            "PM\n02:00-03:00", "PM\n03:00-04:00", "PM\n04:00-05:00", "PM\n05:00-06:00", "PM\n06:00-07:00", "PM\n07:00-08:00"};
    /**
     * Holds the attendees in the order received; it is read only for its size when looping over
     * table rows 1..n.
     */
    private List<AttendeeInMeeting> attendeeList = new ArrayList<>();
    /**
     * Column state per table row, keyed by row index in insertion order. Key 0 is the header row
     * with an empty list, keys 1..n hold twelve Columns each, and an hour is found at list index
     * position - 1.
     */
    private Map<Integer, List<Column>> slotsInfo = new LinkedHashMap<>();
    /**
     * Hours that currently hold the chosen slots. Column equality is by columnPosition only, so
     * one entry stands for that hour in every attendee row.
     */
    private List<Column> bookedColumnList = new ArrayList<>();
    private MeetingData.Meetingtime meetingTime;
    private CustomTextView endTime, startTime;
    private TextView startTimeTag, endTimeTag;
    /**
     * While this is true, the next slot tap first clears whatever booking is shown; onPause resets
     * it.
     */
    private boolean firstTimeEdit = true;
    private boolean editableAttendee = false;

    @Override
    protected void onPause() {
        super.onPause();
        // After returning to this screen, the next slot edit starts a fresh selection instead of
        // extending the old one.
        firstTimeEdit = true;
    }

    @Override
    public void initViews() {
        toolBar = findViewById(R.id.toolbar);
        tableLayout = findViewById(R.id.tableLayout);
        sendBtn = findViewById(R.id.sendBtn);
        startTime = findViewById(R.id.startTime);
        startTimeTag = findViewById(R.id.startTimeTag);
        endTimeTag = findViewById(R.id.endTimeTag);
        endTime = findViewById(R.id.endTime);

    }

    @Override
    public void setUp() {
        setToolbar(getLocale("SET_TIME"), true);

        sendBtn.setText(getLocale("SAVE_AND_SEND_NOTIFICATION"));
        endTimeTag.setText(getLocale("END_TIME"));
        startTimeTag.setText(getLocale("START_TIME"));

        // The attendees arrive as a JSON string that Gson deserialises, and the meeting arrives as
        // a Serializable. The grid is built only when the presenter's fetch calls back into
        // setTimeTable.
        Bundle bundle = getBundle();
        if (bundle != null) {
            List<AttendeeData> attendeeList = (List<AttendeeData>) Utility.getObj(bundle.getString("attendeeList"), new TypeToken<List<AttendeeData>>() {
            }.getType());
            MeetingData calendarEvent = (MeetingData) bundle.getSerializable("data");

            if (Utility.hasNetwork(this))
                getPresenter().fetchTimeSlots(calendarEvent, attendeeList, this);
            else
                showToast(getLocale("PLEASE_CHECK_INTERNET_CONNECTION"));
            editableAttendee = bundle.getBoolean("editable", false);
        }
    }

    @Override
    public void listenerHandler(boolean flag) {
        super.listenerHandler(flag);
        sendBtn.setOnClickListener(this);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_meeting_final;
    }

    @Override
    public CalendarFinalPresenter setPresenter() {
        return new CalendarFinalPresenter(this);
    }

    @Override
    public void setThemeColors() {
        viewsColorList.add(toolBar);
        viewsColorList.add(sendBtn);

        // Replaces the static, class-wide colour for slots held by other meetings, so any cell
        // painted after this uses the theme colour.
        BUSY_IN_OTHER_MEETING_COLOR = getThemeColor();
    }

    @Override
    public void onClick(View v) {
        int position = 0;

        switch (v.getId()) {

            // Each slot tap carries the hour column position as its tag. The four slot cases
            // differ only in the slot index (0-3) and the view id.
            case R.id.slot1: {
                position = (int) v.getTag();
                // A slot that any attendee has taken for another meeting cannot be picked.
                if (checkIfSlotUnavailable(position, 0))
                    break;
                // The Column from table row 1 stands for the whole hour. setTimeTable puts the
                // current user in that row when their id is found.
                Column column = slotsInfo.get(1).get(position - 1);
                // Using the Column itself as comparator orders bookedColumnList by hour.
                Collections.sort(bookedColumnList, column);
                isUpdateMeeting = true;
                updateSlot(position, 0, R.id.slot1);
                // The hour is appended even if it is already listed. When more than one hour is
                // listed, setTime drops hours that are left with no busy slot.
                bookedColumnList.add(column);
                setTime();
            }
            break;
            case R.id.slot2: {
                position = (int) v.getTag();
                if (checkIfSlotUnavailable(position, 1))
                    break;
                Column column = slotsInfo.get(1).get(position - 1);
                Collections.sort(bookedColumnList, column);
                isUpdateMeeting = true;
                updateSlot(position, 1, R.id.slot2);
                bookedColumnList.add(column);
                setTime();
            }
            break;
            case R.id.slot3: {
                position = (int) v.getTag();
                if (checkIfSlotUnavailable(position, 2))
                    break;
                Column column = slotsInfo.get(1).get(position - 1);
                Collections.sort(bookedColumnList, column);

                isUpdateMeeting = true;
                updateSlot(position, 2, R.id.slot3);
                bookedColumnList.add(column);
                setTime();

            }
            break;
            case R.id.slot4: {
                position = (int) v.getTag();
                if (checkIfSlotUnavailable(position, 3))
                    break;
                Column column = slotsInfo.get(1).get(position - 1);
                Collections.sort(bookedColumnList, column);

                isUpdateMeeting = true;
                updateSlot(position, 3, R.id.slot4);
                bookedColumnList.add(column);
                setTime();
            }
            break;

            // A tap on an hour header toggles the whole hour for all attendees, unless any
            // attendee has another meeting in that hour.
            case R.id.attendeeName:
                position = (int) v.getTag();
                if (quickInspectForBusySlot(position))
                    break;
                Column column = slotsInfo.get(1).get(position - 1);
                isUpdateMeeting = true;
                // clear the current booking unless the clicked column extends it
                vanishBookedColumnList(column, c -> {
                    // Clears when the hour is neither just before the first booked hour nor just
                    // after the last one. For an adjacent hour that is not yet booked, it clears
                    // only if the run neither starts at slot 0 nor ends at slot 3. Example: with
                    // 09:15-10:00 booked (column 2, slots 1-3), a tap on column 3 keeps the
                    // booking because its last slot is 3. An adjacent hour that is already booked
                    // also clears.
                    if (!bookedColumnList.isEmpty() && bookedColumnList.get(0).columnPosition - c.columnPosition != 1
                            && c.columnPosition - bookedColumnList.get(bookedColumnList.size() - 1).columnPosition != 1)
                        return true;
                    if (bookedColumnList.isEmpty() || !bookedColumnList.contains(c))
                        return !(bookedColumnList.isEmpty() || bookedColumnList.get(0).findFirstBusySlot() == 0
                                || bookedColumnList.get(bookedColumnList.size() - 1).findLastBusySlot() == 3);
                    return true;
                });

                // In each row, the Column at this hour becomes free if the hour is booked and busy
                // if it is not. Slots held by other meetings are left as they are.
                actOnColumn(position, trueColumn -> bookedColumnList.contains(trueColumn), (c, slots) -> updateColumnAndSlot(c, slots, Column.AVAILABLE), (c, slots) -> updateColumnAndSlot(c, slots, Column.BUSY));

                // contains and remove match by columnPosition, so this toggles the hour's place in
                // the booking.
                if (bookedColumnList.contains(column))
                    bookedColumnList.remove(column);
                else
                    bookedColumnList.add(column);

                setTime();
                break;
            case R.id.sendBtn:
                // Saving needs a start time in the presenter's meeting, which setTime fills in.
                if (getPresenter().getMeeting().meetingData.get(0).meetingtime.get(0).startTime == null) {
                    showToast(getLocale("PLEASE_SELECT_TIME_SLOT_FOR_MEETING"));
                    break;
                }
                if (isUpdateMeeting) {
                    if (Utility.hasNetwork(this)) {
                        getPresenter().saveMeetingToServer(this);
                        // The button stays disabled until onMeetingCreated reports a failure, so a
                        // save in flight cannot be sent twice.
                        sendBtn.setEnabled(false);
                        sendBtn.setClickable(false);

                    } else
                        showToast(getLocale("PLEASE_CHECK_INTERNET_CONNECTION"));
                } else {
                    // With no edit made, there is nothing new to save.
                    getPresenter().showMessage(getLocale("PLEASE_SELECT_TIME_SLOT_FOR_UPDATE_MEETING"), 0);
                }

                break;
        }

    }

    /**
     * When the predicate accepts the clicked column, clears the whole booking: every booked hour
     * is reset to available in each attendee row, other meetings' slots are kept, and the list is
     * emptied. The sort runs first so the predicate's first and last checks see the list in hour
     * order.
     */
    public void vanishBookedColumnList(Column column, Predicate<Column> predicate) {
        Collections.sort(bookedColumnList, column);
        if (predicate.test(column)) {
            Stream.of(bookedColumnList).map(column1 -> column1.columnPosition)
                    .forEach(position -> {
                        actOnColumn(position, bookedColumn -> true, (bookedColumn, slots) -> updateColumnAndSlot(bookedColumn, slots, Column.AVAILABLE), (bookedColumn, slots) -> {

                        });
                    });
            bookedColumnList.clear();
        }

    }

    /**
     * For every attendee, applies operation or operation2 to the Column and the four slot views at
     * one hour, with the predicate choosing per row. Table row i + 1 and slotsInfo key i + 1 are
     * the same attendee because row 0 is the header. Child index position skips the name cell at
     * index 0.
     */
    public void actOnColumn(int position, Predicate<Column> predicate, BiConsumer<Column, View[]> operation, BiConsumer<Column, View[]> operation2) {
        for (int i = 0; i < attendeeList.size(); i++) {
            View view = (((TableRow) tableLayout.getChildAt(i + 1)).getChildAt(position));
            Column column = slotsInfo.get(i + 1).get(position - 1);
            View[] slots = new View[4];
            slots[0] = view.findViewById(R.id.slot1);
            slots[1] = view.findViewById(R.id.slot2);
            slots[2] = view.findViewById(R.id.slot3);
            slots[3] = view.findViewById(R.id.slot4);
            if (predicate.test(column))
                operation.accept(column, slots);
            else
                operation2.accept(column, slots);
        }
    }

    /**
     * Sets every slot not held by another meeting to the given status and repaints it: white for
     * AVAILABLE (0), yellow for any other status.
     */
    public void updateColumnAndSlot(Column column, View[] slots, int slotAvailabilityStatus) {
        IntStream.range(0, column.slotAvailability.length).forEach(i -> {
            if (column.slotAvailability[i] != Column.BUSY_FOR_OTHER_MEETING) {
                column.slotAvailability[i] = slotAvailabilityStatus;
                slots[i].setBackgroundColor(slotAvailabilityStatus == 0 ? AVAILABLE_SLOT_COLOR : BUSY_SLOT_COLOR);
            }
        });
    }

    /**
     * True if any attendee has another meeting anywhere in this hour. skip(1) passes over the
     * header row's empty list, which comes first in the LinkedHashMap.
     */
    public boolean quickInspectForBusySlot(int position) {
        return Stream.of(slotsInfo.entrySet()).skip(1)
                .map(stream -> stream.getValue().get(position - 1))
                .anyMatch(column -> column.hasUnAvailableSlot());
    }

    /**
     * Toggles one quarter hour in every attendee row. It first clears the booking when the tap
     * would not sit next to exactly one busy neighbour.
     */
    public void updateSlot(int position, int slotSelected, int slotId) {
        Utility.loge("updateSlotIs", " postiion " + position + " slotNumber " + slotSelected + " slot id " + slotId);
        for (int i = 0; i < attendeeList.size(); i++) {
            View view = (((TableRow) tableLayout.getChildAt(i + 1)).getChildAt(position));
            Column column = slotsInfo.get(i + 1).get(position - 1);
            // The neighbouring booked hours, if any, let the slot-0 and slot-3 checks look across
            // the hour boundary.
            Column previousColumn = getPreviousColumn(column.columnPosition);
            Column nextColumn = getNextColumn(column.columnPosition);

            Utility.loge("updateSlotIs", " column " + column + " previousColumn " + previousColumn + " nextColumn " + nextColumn);

            // whether the selected slot keeps the booked slots contiguous
            Predicate<Integer> conditionForColumnIntegrity = slotSelected == 0 ? p -> bookedColumnList.isEmpty() && p - 1 == 0 || !bookedColumnList.isEmpty() && (column.slotAvailability[1] == 1 || (previousColumn != null && previousColumn.slotAvailability[3] == 1)) && (previousColumn == null || column.slotAvailability[1] != 1 || previousColumn.slotAvailability[3] != 1) :
                    slotSelected == 3 ? t -> bookedColumnList.isEmpty() && t != timeArr.length || !bookedColumnList.isEmpty() && (column.slotAvailability[2] == 1 || (nextColumn != null && nextColumn.slotAvailability[0] == 1)) && (nextColumn == null || column.slotAvailability[2] != 1 || nextColumn.slotAvailability[0] != 1) :
                            slotSelected == 1 || slotSelected == 2 ? t -> (column.slotAvailability[slotSelected - 1] == 1 || column.slotAvailability[slotSelected + 1] == 1) && !((column.slotAvailability[slotSelected - 1] == 1) && (column.slotAvailability[slotSelected + 1] == 1)) :
                                    a -> true;
            // The first edit since creation or the last pause always starts from an empty booking,
            // dropping whatever setTimeTable loaded. onClick sets isUpdateMeeting before calling
            // this, so only firstTimeEdit decides here.
            if (isUpdateMeeting && firstTimeEdit) {
                firstTimeEdit = false;
                vanishBookedColumnList(column, c -> true);
            } else if (!conditionForColumnIntegrity.test(position)
            )
                vanishBookedColumnList(column, c -> true);

            // Flips the slot between AVAILABLE and BUSY. A slot held by another meeting is
            // neither, so it stays as it is.
            if (column.slotAvailability[slotSelected] == Column.AVAILABLE) {
                column.slotAvailability[slotSelected] = Column.BUSY;
                view.findViewById(slotId).setBackgroundColor(BUSY_SLOT_COLOR);

            } else if (column.slotAvailability[slotSelected] == Column.BUSY) {
                column.slotAvailability[slotSelected] = Column.AVAILABLE;
                view.findViewById(slotId).setBackgroundColor(AVAILABLE_SLOT_COLOR);
            }
        }
    }

    /**
     * True when any attendee's slot id at this hour is held by another meeting.
     */
    public boolean checkIfSlotUnavailable(int position, int id) {
        for (int i = 0; i < attendeeList.size(); i++) {
            Column column = slotsInfo.get(i + 1).get(position - 1);
            if (column.slotAvailability[id] == Column.BUSY_FOR_OTHER_MEETING)
                return true;

        }
        return false;
    }

    @Override
    public void setTime(MeetingData.Meetingtime meetingtime) {
        String startTime = DateTime.getInstance()
                .formatDateTime(meetingtime.startTime, "HH:mm:ss", "hh:mm a");
        String endTime = DateTime.getInstance()
                .formatDateTime(meetingtime.endTime, "HH:mm:ss", "hh:mm a");
        this.startTime.setText(startTime);
        this.endTime.setText(endTime);

    }

    @Override
    public void setTimeTable(List<AttendeeInMeeting> attendeeList) {
        // Builds the whole grid in one pass from attendees whose meetings give start and end as
        // "date time" strings.
        if (attendeeList == null)
            return;


        Map<Integer, List<Column.Slot>> map = new HashMap<>();

        // The field keeps the incoming order. Only its size is read, so the reordering below does
        // not change the row count.
        this.attendeeList.addAll(attendeeList);
        if (attendeeList != null && !attendeeList.isEmpty()) {
            List<AttendeeInMeeting> list = new ArrayList<>();
            // Moves the attendee whose id matches the stored attendee id to the front, so that
            // person fills table row 1, the row onClick reads.
            for (int i = 0; i < attendeeList.size(); i++) {
                if (attendeeList.get(i).attendeeId == Integer.parseInt(Preferences.getInstances(this).getAttendeeId())) {
                    list.add(attendeeList.get(i));
                    attendeeList.remove(i);
                }
            }

            list.addAll(attendeeList);
            attendeeList.clear();
            attendeeList.addAll(list);
            // The extra row and column make room for the header row and the name column.
            for (int attendeeIndex = 0; attendeeIndex < attendeeList.size() + 1; attendeeIndex++) {
                TableRow row = new TableRow(this);
                List<Column> columns = new ArrayList<>();
                for (int timeIndex = 0; timeIndex < timeArr.length + 1; timeIndex++) {
                    View view = null;
                    // Header cells hold the hour labels along row 0 and the names down column 0.
                    // Only hour labels get a tag and the click listener.
                    if (attendeeIndex == 0 || timeIndex == 0) {
                        view = LayoutInflater.from(this).inflate(R.layout.child_time_table, null);
                        TextView textView = view.findViewById(R.id.attendeeName);
                        String time = "";
                        // For location-based meetings, the corner cell stays blank instead of
                        // reading Attendees.
                        if (EventDAO.getInstance(this).getValue("isLocationBasedMeeting").equalsIgnoreCase("y"))
                            time = timeIndex == 0 ? attendeeIndex == 0 ? " \n " : attendeeList.get(attendeeIndex - 1).firstName + " " + attendeeList.get(attendeeIndex - 1).lastName + "\n " : timeArr[timeIndex - 1];
                        else
                            time = timeIndex == 0 ? attendeeIndex == 0 ? " Attendees \n " : attendeeList.get(attendeeIndex - 1).firstName + " " + attendeeList.get(attendeeIndex - 1).lastName + "\n " : timeArr[timeIndex - 1];

                        textView.setText(time);
                        if (timeIndex != 0)
                            view.setTag(timeIndex);

                        view.setOnClickListener(timeIndex == 0 ? null : this);

                    } else {
                        view = LayoutInflater.from(this).inflate(R.layout.child_time_table_slots, null);
                        View[] slots = new View[4];
                        slots[0] = view.findViewById(R.id.slot1);
                        slots[1] = view.findViewById(R.id.slot2);
                        slots[2] = view.findViewById(R.id.slot3);
                        slots[3] = view.findViewById(R.id.slot4);
                        // Each cell's Column records its attendee row and its hour position, 1 to
                        // 12.
                        Column column = new Column(attendeeIndex, timeIndex);

                        // map collects this attendee's busy slots per hour offset, which is hour -
                        // 8, so 09:xx is key 1. It is rebuilt for every cell.
                        map.clear();
                        for (int index = 0; index < attendeeList.get(attendeeIndex - 1).meetings.size(); index++) {
                            // Each time is split on the space, then its time part on colons into
                            // hour, minute and second.
                            String[] tempRawTime = attendeeList.get(attendeeIndex - 1).meetings.get(index).startTime.split(" ");
                            String[] time = tempRawTime[1].split(":");
                            String[] tempRawTime2 = attendeeList.get(attendeeIndex - 1).meetings.get(index).endTime.split(" ");
                            String[] time2 = tempRawTime2[1].split(":");
                            List<Column.Slot> slotList = new ArrayList<>();
                            // Slots of the meeting being edited become BUSY; slots of any other
                            // meeting become BUSY_FOR_OTHER_MEETING.
                            boolean isSlotBusyForSameMeeting = attendeeList.get(attendeeIndex - 1).meetings.get(index).id.equals(getPresenter().getMeeting().meetingData.get(0).meetingId);
                            Column.Slot tempSlot;
                            // meeting reaches past the end of its starting hour
                            if (!time[0].equals(time2[0]) && ((Integer.parseInt(time[0]) != Integer.parseInt(time2[0]) - 1) || Integer.parseInt(time2[1]) != 0)) {
                                // Example for 09:30-11:15: this loop marks slots 2 and 3 under key
                                // 1, the full-hour loop fills key 2, and the end-minute loop adds
                                // slot 0 under key 3. A meeting ending on the next hour at :00,
                                // such as 09:15-10:00, takes the else branch instead.
                                do {
                                    Column.Slot slot = new Column.Slot();
                                    slot.isSlotBusyForSameMeeting = isSlotBusyForSameMeeting;
                                    slot.index = Integer.parseInt(time[1]) / 15;
                                    slotList.add(slot);
                                    time[1] = String.valueOf(Integer.parseInt(time[1]) + 15);

                                    tempSlot = slot;

                                } while (Integer.parseInt(time[1]) < 60);
                                // mergeList stores a copy, so slotList must be cleared before the
                                // next hour is collected in it.
                                mergeList(map, slotList, tempSlot, Integer.parseInt(time[0]) - 8);
                                slotList.clear();
                                int hour1 = Integer.parseInt(time[0]), hour2 = Integer.parseInt(time2[0]), minute = Integer.parseInt(time2[1]);
                                int difference = hour2 - hour1;
                                // fill every full hour between start and end
                                if (difference > 1)
                                    do {


                                        // Adds one whole hour per pass until only the end hour
                                        // remains.
                                        for (int i = 0; i < 4; i++) {
                                            Column.Slot slot = new Column.Slot();
                                            slot.isSlotBusyForSameMeeting = isSlotBusyForSameMeeting;
                                            slot.index = i;
                                            slotList.add(slot);
                                        }
                                        hour1++;
                                        tempSlot = slotList.get(3);
                                        mergeList(map, slotList, tempSlot, hour1 - 8);
                                        slotList.clear();
                                        difference--;
                                    } while (difference != 1);

                                // An end at :00 closes the previous hour instead. For 09:00-11:00,
                                // hour 10 gets slot 3 and then slots 0-2, which repeat slots
                                // already stored there and only set the same values again.
                                if (minute == 0) {
                                    minute = 45;
                                    hour2--;
                                    tempSlot = new Column.Slot();
                                    tempSlot.isSlotBusyForSameMeeting = isSlotBusyForSameMeeting;
                                    tempSlot.index = 3;
                                    slotList.add(tempSlot);
                                }

                                // Adds the quarters before the end minute: 15 gives slot 0, and 45
                                // gives slots 0 to 2.
                                for (int index2 = 0; index2 < minute / 15; index2++) {
                                    tempSlot = new Column.Slot();
                                    tempSlot.isSlotBusyForSameMeeting = isSlotBusyForSameMeeting;
                                    tempSlot.index = index2;
                                    slotList.add(tempSlot);
                                }
                                hour2 = hour2 - 8;
                                mergeList(map, slotList, tempSlot, hour2);
                                slotList.clear();

                            } else {
                                // Within a single hour the loop stops at the end minute, so
                                // 09:15-09:45 gives slots 1 and 2. A meeting ending on the next
                                // hour at :00 runs the loop up to minute 60. Being a do-while, it
                                // always marks at least the starting slot.
                                do {
                                    Column.Slot slot = new Column.Slot();
                                    slot.isSlotBusyForSameMeeting = isSlotBusyForSameMeeting;
                                    slot.index = Integer.parseInt(time[1]) / 15;
                                    slotList.add(slot);
                                    time[1] = String.valueOf(Integer.parseInt(time[1]) + 15);

                                    tempSlot = slot;

                                } while (time[0].equals(time2[0]) ? Integer.parseInt(time[1]) < Integer.parseInt(time2[1]) : Integer.parseInt(time[1]) < 60);
                                mergeList(map, slotList, tempSlot, Integer.parseInt(time[0]) - 8);
                                slotList.clear();
                            }
                        }
                        int[] slotArr = new int[4];
                        List<Column.Slot> tempSlotList = new ArrayList<>();

                        // timeIndex - 1 is this cell's hour offset. Hours outside 08:00-20:00 fall
                        // under keys that are never read.
                        tempSlotList.addAll(map.get(timeIndex - 1) != null ? map.get(timeIndex - 1) : new ArrayList<>());
                        for (int index = 0; index < tempSlotList.size(); index++) {
                            // A later entry for the same slot index overwrites an earlier one.
                            slotArr[tempSlotList.get(index).index] = tempSlotList.get(index).isSlotBusyForSameMeeting ? Column.BUSY : Column.BUSY_FOR_OTHER_MEETING;
                            slots[tempSlotList.get(index).index].setBackgroundColor(tempSlotList.get(index).isSlotBusyForSameMeeting ? BUSY_SLOT_COLOR : BUSY_IN_OTHER_MEETING_COLOR);
                        }

                        column.slotAvailability = slotArr;
                        columns.add(column);
                        for (int i = 0; i < 4; i++) {
                            // Every slot carries its hour position so onClick can find the
                            // matching Column.
                            slots[i].setTag(timeIndex);
                            slots[i].setOnClickListener(this);
                        }
                        // Hours already booked for this meeting seed bookedColumnList. There is
                        // one entry per hour, because contains matches by columnPosition.
                        boolean foundBooked = hasColumnSlotbookedForSameMeeting(tempSlotList);
                        if (foundBooked && column.hasBusySlot()) {
                            if (!bookedColumnList.contains(column))
                                bookedColumnList.add(column);
                        }
                    }
                    columns.toString();
                    row.addView(view);
                }
                map.clear();
                // The header row stores an empty list under key 0, which quickInspectForBusySlot
                // skips.
                slotsInfo.put(attendeeIndex, columns);
                tableLayout.addView(row);
            }
        }

    }

    /**
     * True if any slot in the list belongs to the meeting being edited.
     */
    public boolean hasColumnSlotbookedForSameMeeting(List<Column.Slot> slotList) {
        return Stream.of(slotList)
                .filter(slot -> slot.isSlotBusyForSameMeeting)
                .findFirst()
                .isPresent();
    }

    /**
     * Stores a new copy of slotList under key. If slots are already stored there, they are merged
     * in and the result is sorted by index; the slot argument serves only as the comparator.
     */
    public void mergeList(Map<Integer, List<Column.Slot>> map, List<Column.Slot> slotList, Column.Slot slot, int key) {
        List<Column.Slot> temp = new ArrayList<>();
        temp.addAll(slotList);
        if (map.get(key) != null) {
            temp.addAll(map.get(key));
            Collections.sort(temp, slot);
        }
        map.put(key, temp);
    }

    /**
     * One attendee's hour cell. Its four slotAvailability values are AVAILABLE, BUSY or
     * BUSY_FOR_OTHER_MEETING for quarters 0 to 3, and each instance can also order Columns by
     * hour.
     */
    private static class Column implements Comparator<Column> {
        public static final int AVAILABLE = 0;
        public static final int BUSY = 1;
        public static final int BUSY_FOR_OTHER_MEETING = 2;
        public int row, columnPosition;
        int[] slotAvailability = new int[4];

        public Column(){}

        public Column(int row, int columnPosition) {
            this.row = row;
            this.columnPosition = columnPosition;
        }

        @Override
        public String toString() {
            return "[Row: " + row + " ColumnPosition: " + columnPosition + " ColumnAvailability[" +
                    "Slot1: " + slotAvailability[0] +
                    " Slot2: " + slotAvailability[1] +
                    " Slot3: " + slotAvailability[2] +
                    " Slot4: " + slotAvailability[3] +
                    "]]";
        }

        @Override
        public int compare(Column o1, Column o2) {
            return o1.columnPosition - o2.columnPosition;
        }

        /**
         * Equality ignores row and slots, so list lookups treat every attendee's Column for the
         * same hour as equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Column)
                return (((Column) obj)).columnPosition == this.columnPosition;
            return false;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        public boolean hasBusySlot() {
            for (int i = 0; i < slotAvailability.length; i++) {
                if (slotAvailability[i] == BUSY)
                    return true;
            }
            return false;
        }

        public boolean hasUnAvailableSlot() {
            for (int i = 0; i < slotAvailability.length; i++)
                if (slotAvailability[i] == BUSY_FOR_OTHER_MEETING)
                    return true;

            return false;
        }

        /**
         * Returns 0 both when slot 0 is busy and when no slot is, so setTime treats a column with
         * no busy slot as starting at its first quarter.
         */
        public int findFirstBusySlot() {
            for (int i = 0; i < slotAvailability.length; i++) {
                if (slotAvailability[i] == Column.BUSY)
                    return i;
            }
            return 0;
        }

        /**
         * Returns 0 when no slot is busy, the same result as when only slot 0 is busy.
         */
        public int findLastBusySlot() {
            for (int i = slotAvailability.length - 1; i >= 0; i--) {
                if (slotAvailability[i] == Column.BUSY)
                    return i;
            }
            return 0;
        }

        /**
         * A busy quarter, index 0 to 3, within one hour. Any instance can order a list of slots by
         * index.
         */
        public static class Slot implements Comparator<Slot> {
            public int index;
            public boolean isSlotBusyForSameMeeting = true;

            @Override
            public int compare(Slot o1, Slot o2) {
                return o1.index - o2.index;
            }
        }

    }

    /**
     * Status 0 means the meeting was saved: a one-button dialog then returns to the home screen.
     * Any other status shows the message and re-enables the send button that onClick disabled.
     */
    @Override
    public void onMeetingCreated(String message, int status) {
        if (status == 0) {
            CustomDialog.getDialog(this, () -> {
                bringActivityToFront(Gridhome.class, null);
                finish();
            }).singleBtnDialog(true).show(message);
        } else {
            showToast(message);
            sendBtn.setEnabled(true);
            sendBtn.setClickable(true);
        }
    }

    /**
     * Derives the meeting's start and end times from bookedColumnList and writes them into the
     * presenter's meeting. The sort uses the last element as its comparator, so the list must not
     * be empty.
     */
    public void setTime() {
        Collections.sort(bookedColumnList, bookedColumnList.get(bookedColumnList.size() - 1));
        Collections.reverse(bookedColumnList);
        // Hours left with no busy slot are dropped, but a lone hour is kept either way. Stepping i
        // back after each removal keeps the index on the next unchecked entry.
        if (bookedColumnList.size() > 1) {
            for (int i = 0; i < bookedColumnList.size(); i++) {
                Column column = bookedColumnList.get(i);
                boolean found = false;
                for (int ii = 0; ii < column.slotAvailability.length; ii++) {
                    if (column.slotAvailability[ii] == Column.BUSY) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    bookedColumnList.remove(i);
                    i--;
                }

            }
        }
        // Restores ascending order, so the first and last entries are the earliest and latest
        // booked hours.
        Collections.reverse(bookedColumnList);
        Column firstColumn = bookedColumnList.get(0), lastColumn = bookedColumnList.get(bookedColumnList.size() - 1);
        // Example: a first hour in column 2 (09:00) with first busy slot 1 gives index 5, start
        // 09:15:00. A last hour in column 3 with last busy slot 2 gives index 10, end 10:45:00.
        int startPoint = ((firstColumn.columnPosition - 1) * 4) + (firstColumn.findFirstBusySlot());
        int endPoint = ((lastColumn.columnPosition - 1) * 4) + (lastColumn.findLastBusySlot());
        meetingTime = getPresenter().getMeeting().meetingData.get(0).meetingtime.get(0);

        meetingTime.startTime = timeArr15mins[startPoint].split("-")[0];
        meetingTime.endTime = timeArr15mins[endPoint].split("-")[1];
        meetingTime.room = "0";
        Utility.loge("timeARray", (timeArr15mins[startPoint] + "   " + timeArr15mins[endPoint]));

        // Only the display text is reformatted to 12-hour form; the meeting keeps the HH:mm:ss
        // strings set above.
        String startTime = DateTime.getInstance()
                .formatDateTime(timeArr15mins[startPoint].split("-")[0], "HH:mm", "hh:mm a");

        String endTime = DateTime.getInstance()
                .formatDateTime(timeArr15mins[endPoint].split("-")[1], "HH:mm", "hh:mm a");

        this.startTime.setText(startTime);
        this.endTime.setText(endTime);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_close_button, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The close item goes to the home screen without saving.
        if (item.getItemId() == R.id.close) {
            bringActivityToFront(Gridhome.class, null);
            finish();
        }
        return true;
    }

    /**
     * Returns the booked hour directly before the clicked one, or null if there is none.
     */
    private Column getPreviousColumn(int columnClicked) {
        for (int i = bookedColumnList.size() - 1; i >= 0; i--) {
            if (columnClicked - bookedColumnList.get(i).columnPosition == 1)
                return bookedColumnList.get(i);
        }
        return null;
    }

    /**
     * Returns the booked hour directly after the clicked one, or null if there is none.
     */
    private Column getNextColumn(int columnClicked) {
        for (int i = bookedColumnList.size() - 1; i >= 0; i--) {
            if (bookedColumnList.get(i).columnPosition - columnClicked == 1)
                return bookedColumnList.get(i);
        }
        return null;
    }

    @Override
    public String[] getScreenName() {
        return new String[0];
    }
}

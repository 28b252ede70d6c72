/*
 * Drives the app from its launcher through the attendee's notes and to-dos, their sync with the
 * test backend, and the calendar with its meetings and invitations. Each test opens the event
 * first and then logs in directly or from a login-only menu. Results are checked on screen and
 * also by posting straight to backend scripts with an attendee's cookie string. These direct posts
 * also seed meetings, schedule entries or notes before the app reads them, or change data while a
 * screen is open. Helpers locate reminder fields, pick dates in the date dialog and address cells
 * of the meeting time grid by attendee row and hour column.
 */
package com.torbevo;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TimePicker;

import androidx.viewpager.widget.ViewPager;

import com.ccap.R;
import com.torbevo.activities.Gridhome;
import com.torbevo.calendar.MeetingActivity;
import com.torbevo.calendar.MeetingDetailActivity;
import com.torbevo.calendar.MeetingFinalActivity;
import com.torbevo.calendar.invitation.InvitationActivity;
import com.torbevo.notes.ToDoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: my notes, things to do, their sync with the backend, my calendar and meetings, from the launcher. */
public class NotesCalendarJobsTest extends BackendTest {

    /**
     * These are cookie strings passed to `post`, so backend calls run as one attendee or another
     * of the same event.
     */
    private static final String ALICE = "attendee_id=301;event_id=101", BOB = "attendee_id=302;event_id=101";
    /**
     * This is the to-do field's hint, which `type` uses to find the field.
     */
    private static final String TODO_HINT = "What do you have to do?";

    @Before
    public void launch() {
        // Every test starts at the launcher with this event open.
        host = new Host().launch().open("Harbor Tech Summit 2025");
    }

    // --- notes and to-dos

    @Test
    public void toDoNeedsTextThenIsAddedEditedAndDeletedOnBothSides() {
        host.menu("To Do");
        // The To Do menu asks for login first; after login the to-do screen is shown again.
        loginHere();
        assertTrue(host.screen().toString(), host.screen().contains("title: To Do"));

        // Saving with no text is refused and the editor stays open.
        host.menu("Add").click("Save");
        assertTrue(host.current() instanceof ToDoActivity);
        assertEquals("Please describe what you have to do", ShadowToast.getTextOfLatestToast());

        host.type(TODO_HINT, "Call the venue").click("Save");
        assertEquals("To-do saved", ShadowToast.getTextOfLatestToast());
        assertTrue(host.screen().toString(), host.screen().contains("Call the venue"));
        // The backend copy is awaited separately because the to-do shows locally before the sync
        // finishes.
        host.until(() -> notes(ALICE).contains("\"note_text\":\"Call the venue\""));

        // the editor opens the to-do by its type and id
        host.click("Call the venue");
        assertEquals("Call the venue", ((EditText) host.current().findViewById(R.id.todofield)).getText().toString());
        host.type(TODO_HINT, "Call the venue at noon").click("Save");
        assertEquals("To-do updated", ShadowToast.getTextOfLatestToast());
        assertTrue(host.screen().contains("Call the venue at noon"));
        host.until(() -> notes(ALICE).contains("\"note_text\":\"Call the venue at noon\""));
        // Editing must replace the stored text, not add a second note next to the old one.
        assertFalse(notes(ALICE).contains("\"note_text\":\"Call the venue\""));

        host.click("Call the venue at noon").click("Delete");
        assertTrue(host.screen().contains("Do you want to delete this to-do item?"));
        host.click("Ok");
        assertFalse(host.screen().contains("Call the venue at noon"));
        // After deletion, the backend no longer holds either version of the text.
        host.until(() -> !notes(ALICE).contains("Call the venue"));
    }

    @Test
    public void toDoReminderMayNotBeInThePast() throws InterruptedException {
        while (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 0 && Calendar.getInstance().get(Calendar.MINUTE) < 2) Thread.sleep(1000);
        // The loop above waits out the day's first two minutes, so the latest time picked at hour
        // 0 (00:01) is already past when picked.
        host.menu("To Do");
        loginHere();
        host.menu("Add").type(TODO_HINT, "Book a taxi");
        host.current().findViewById(R.id.reminderToggle).performClick();
        host.click("Set time");
        // The reminder shown before picking is kept so the test can show that a rejected time
        // leaves it unchanged.
        String reminder = shownReminder();
        TimePicker picker = host.current().findViewById(R.id.timePicker);
        // two times earlier today (in the day's first hour, its first minutes): the first change after opening passes over
        Calendar now = Calendar.getInstance();
        // For example, at 14:37 the picker goes to 13:37 and then 13:38; at 14:59 the second step
        // wraps to 13:00; at 00:05 both steps use hour 0, giving 00:00 then 00:01. Every one of
        // these times is earlier than now.
        int hour = now.get(Calendar.HOUR_OF_DAY), minute = hour == 0 ? 0 : now.get(Calendar.MINUTE);
        picker.setCurrentHour(Math.max(hour - 1, 0));
        picker.setCurrentMinute(minute);
        picker.setCurrentMinute((minute + 1) % 60);
        host.settle();

        assertEquals("Selected time should be greater than current time", ShadowToast.getTextOfLatestToast());
        assertEquals(reminder, shownReminder());
    }

    @Test
    public void toDoIsSentByEmail() {
        host.menu("To Do");
        loginHere();
        // The share menu asks for confirmation before anything is sent.
        host.menu("Add").type(TODO_HINT, "Pick up badges").menu("Email");
        assertTrue(host.screen().contains("Would you like to share this by email?"));
        host.click("Ok");

        // The last intent the device received must be a chooser wrapping a SENDTO intent, with the
        // to-do text at the start of the body.
        Intent mail = host.device.get(host.device.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent inner = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, inner.getAction());
        assertEquals("Things to do", inner.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(inner.getStringExtra(Intent.EXTRA_TEXT).startsWith("Pick up badges"));
    }

    @Test
    public void noteMadeOfflineIsSentWhenTheNetworkComesBack() {
        host.menu("My Notes");
        loginHere();
        // The connected network is saved so the same object can be restored after the offline
        // step.
        NetworkInfo online = network().getActiveNetworkInfo();
        shadowOf(network()).setActiveNetworkInfo(null);
        writeNote("Booth 12 has the demo");
        assertTrue(host.screen().contains("Booth 12 has the demo"));
        // A note written offline shows locally but must not reach the backend yet.
        assertFalse(notes(ALICE).contains("Booth 12"));

        shadowOf(network()).setActiveNetworkInfo(online);
        // Restoring the network alone does not trigger the resend; the connectivity-change
        // broadcast is what lets the app send the pending note.
        context().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        host.until(() -> notes(ALICE).contains("\"note_text\":\"Booth 12 has the demo\""));
    }

    @Test
    public void noteMadeOfflineIsSentWhenHomeStartsAgain() {
        host.menu("My Notes");
        loginHere();
        NetworkInfo online = network().getActiveNetworkInfo();
        shadowOf(network()).setActiveNetworkInfo(null);
        writeNote("Lunch is in hall B");
        shadowOf(network()).setActiveNetworkInfo(online);
        // The network is back but no broadcast is sent, so the note is still only local.
        assertFalse(notes(ALICE).contains("hall B"));

        // Stopping and relaunching the app is what must send the pending note here.
        host.stop();
        host = new Host().launch().open("Harbor Tech Summit 2025");
        host.until(() -> notes(ALICE).contains("\"note_text\":\"Lunch is in hall B\""));
    }

    @Test
    public void noteMadeOnTheBackendAppearsAfterLogin() {
        // A note is seeded on the backend as this attendee before the app has logged in.
        post("mynote_todo.php", "{\"note_id\":\"0\",\"note_type\":\"0\",\"note_text\":\"Written on the web\",\"note_date\":\"2025-10-14 09:00:00\","
                + "\"note_reminder\":\"\",\"operation\":\"0\"}", ALICE);
        host.menu("My Notes");
        loginHere();
        // The list is reopened on each check, so a later sync can show up on a fresh open.
        host.until(() -> { host.menu("My Notes"); return host.screen().contains("Written on the web"); });
    }

    @Test
    public void toDoReminderNextYearTakesATimeThatIsPastToday() {
        host.menu("To Do");
        loginHere();
        host.menu("Add").type(TODO_HINT, "Renew the booth");
        host.current().findViewById(R.id.reminderToggle).performClick();
        Calendar reminder = Calendar.getInstance();
        // The reminder is an hour before now and is then moved to January 1 of next year, keeping
        // that hour and minute. The time alone is past today, but the full date is in the future.
        reminder.add(Calendar.HOUR_OF_DAY, -1);
        reminder.set(reminder.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
        ((DatePicker) host.current().findViewById(R.id.datePicker)).updateDate(reminder.get(Calendar.YEAR), Calendar.JANUARY, 1);
        host.click("Set time");
        TimePicker picker = host.current().findViewById(R.id.timePicker);
        picker.setCurrentHour(reminder.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(reminder.get(Calendar.MINUTE));
        host.settle();

        // The picked date and time are accepted and shown in the month-day-year, 12-hour format.
        assertEquals(new SimpleDateFormat("MMM-dd-yyyy hh:mm a").format(reminder.getTime()), shownReminder());
    }

    // --- my calendar and meetings

    @Test
    public void myCalendarShowsMyScheduleAndMyMeetingsByDate() {
        // A session is added to this attendee's schedule before login so that it shows under My
        // schedule.
        post("myschedule.php", "event_id=101&method=add&session_id=1002", ALICE);
        host.login("alice@example.com", "HTS-4821");
        host.menu("My Calendar");
        List<String> screen = host.screen();
        assertTrue(screen.toString(), screen.contains("My schedule") && screen.contains("My meetings"));
        assertTrue(screen.toString(), screen.contains("Building Offline-First Mobile Apps"));

        host.click("My meetings");
        screen = host.screen();
        // Meetings are grouped under a date header; the seeded meeting appears there while
        // schedule sessions do not.
        assertTrue(screen.toString(), screen.contains("Oct-14-2025"));
        assertTrue(screen.toString(), screen.contains("Cloud migration chat"));
        assertFalse(screen.toString(), screen.contains("Building Offline-First Mobile Apps"));
    }

    @Test
    public void createdMeetingShowsInMyMeetingsAndInTheInviteesInvitations() {
        host.login("alice@example.com", "HTS-4821");
        host.menu("My Calendar").menu("Add");
        assertTrue(host.current() instanceof MeetingActivity);
        host.click("Next");
        // The title is checked first, so pressing Next with nothing filled in reports missing
        // text.
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());

        host.type("Title", "Roadmap sync").type("Description", "Plan the next quarter");
        pickDate(2025, Calendar.OCTOBER, 14);
        host.click("Next");
        // A title and date are not enough; at least one invitee must be picked.
        assertEquals("Please select at least one attendee", ShadowToast.getTextOfLatestToast());
        host.click("Bob Chen").click("Next");
        assertTrue(host.current() instanceof MeetingFinalActivity);
        // The grid is ready only once it has attendee rows below its header.
        host.until(this::gridShown);

        // Bob's 12:00-12:30 meeting is taken: it can't be picked
        View taken = slot(1, 5, R.id.slot1);
        // A busy slot is drawn in a colour that is neither the free white nor the picked yellow,
        // and clicking it picks nothing.
        int busy = ((ColorDrawable) taken.getBackground()).getColor();
        assertNotEquals(Color.WHITE, busy);
        assertNotEquals(Color.YELLOW, busy);
        taken.performClick();
        host.click("Save and send invitation");
        assertEquals("Please select a time slot for the meeting", ShadowToast.getTextOfLatestToast());

        // Picking the first two slots of the 10 AM column gives the 10:00–10:30 range that the
        // backend reply is checked for below.
        slot(1, 3, R.id.slot1).performClick();
        slot(1, 3, R.id.slot2).performClick();
        host.settle();
        assertTrue(host.screen().toString(), host.screen().contains("10:00 AM") && host.screen().contains("10:30 AM"));
        host.click("Save and send invitation");
        assertTrue(host.screen().toString(), host.screen().contains("Meeting request sent"));
        host.click("Ok");

        // Confirming the sent dialog returns to the home screen.
        assertTrue(host.current() instanceof Gridhome);
        host.menu("My Calendar").click("My meetings");
        assertTrue(host.screen().toString(), host.screen().contains("Roadmap sync"));
        String bobs = post("meeting.php", "event_id=101&method=showmymeeting", BOB);
        assertTrue(bobs, bobs.contains("\"title\":\"Roadmap sync\"") && bobs.contains("\"start_time\":\"10:00:00\",\"end_time\":\"10:30:00\""));
        // The invitee's entry starts with status "0", since no answer has been given yet.
        assertTrue(bobs, bobs.contains("{\"attendee_id\":\"302\",\"status\":{\"time1\":\"0\"}}"));
    }

    @Test
    public void myCalendarOpensAtTheNextDateWhenTodayHasNone() {
        // The only new meeting is three days ahead, so today has none; the pager is expected to
        // open on page index 1, not 0.
        post("meeting.php", "event_id=101&method=add&meeting_date=" + LocalDate.now().plusDays(3) + "&title=Follow-up&location=&description="
                + "&start_time=09:00:00&end_time=09:30:00&attendee_ids=302,301", ALICE);
        host.login("alice@example.com", "HTS-4821");
        host.menu("My Calendar").click("My meetings");
        assertEquals(1, ((ViewPager) host.current().findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void meetingTimePickedByItsHourIsSent() {
        newMeetingWithBob().click("Next").until(this::gridShown);
        ((TableRow) ((TableLayout) host.current().findViewById(R.id.tableLayout)).getChildAt(0)).getChildAt(3).performClick();
        host.settle();
        assertTrue(host.screen().toString(), host.screen().contains("10:00 AM") && host.screen().contains("11:00 AM"));
        host.click("Save and send invitation");
        assertTrue(host.screen().toString(), host.screen().contains("Meeting request sent"));
    }

    @Test
    public void failedTimeSlotRequestIsShown() {
        newMeetingWithBob();
        // The invitee is removed from the event's attendees in the backend data, so the slot
        // request for that attendee fails and the app shows the error text.
        backend.event("101").getAsJsonArray("attendees").remove(1); // Bob leaves the event
        host.click("Next");
        assertTrue(host.screen().toString(), host.screen().contains("Attendee 302 not found."));
    }

    @Test
    public void refusedSaveCanBeSentAgain() {
        String id = post("meeting.php", "event_id=101&method=add&meeting_date=2025-10-15&title=Booth walk&location=Hall A&description="
                + "&start_time=09:00:00&end_time=09:30:00&attendee_ids=303,301", ALICE).replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
        host.login("alice@example.com", "HTS-4821");
        host.menu("My Calendar").click("View invitations").click("Sent").click("Booth walk");
        host.click("Edit").click("Next").until(this::gridShown);
        // The meeting is deleted on the backend while its grid is open, so the save that follows
        // must fail.
        post("meeting.php", "event_id=101&method=delete&meeting_id=" + id, ALICE); // deleted meanwhile on the web
        slot(1, 2, R.id.slot3).performClick();
        host.settle().click("Save and send invitation");
        assertEquals("Meeting " + id + " not found.", ShadowToast.getTextOfLatestToast());
        // After the refusal the send button stays enabled, so the same save can be sent again.
        assertTrue(host.current().findViewById(R.id.sendBtn).isEnabled());
    }

    @Test
    public void invitationIsAcceptedThenDeclined() {
        host.login("alice@example.com", "HTS-4821");
        host.menu("My Calendar").click("View invitations");
        assertTrue(host.current() instanceof InvitationActivity);
        host.click("Cloud migration chat");
        assertTrue(host.current() instanceof MeetingDetailActivity);
        // The detail lists the organiser first, then each invitee with a status word.
        assertTrue(host.screen().toString(), host.screen().contains("Bob Chen (Organizer)\nAlice Morgan - Pending\nCarla Diaz - Accepted"));

        host.click("Accept");
        assertTrue(host.screen().toString(), host.screen().contains("Bob Chen (Organizer)\nAlice Morgan - Accepted\nCarla Diaz - Accepted"));
        // After accepting, the Accept button is gone, while Decline stays available.
        assertFalse(host.screen().contains("Accept"));
        // The backend records acceptance as status "1" and, below, a decline as "2".
        assertTrue(myStatus().contains("{\"attendee_id\":\"301\",\"status\":{\"time1\":\"1\"}}"));

        host.click("Decline");
        assertTrue(host.screen().toString(), host.screen().contains("Bob Chen (Organizer)\nAlice Morgan - Declined\nCarla Diaz - Accepted"));
        assertTrue(myStatus().contains("{\"attendee_id\":\"301\",\"status\":{\"time1\":\"2\"}}"));

    }

    @Test
    public void myOwnMeetingIsEdited() {
        post("meeting.php", "event_id=101&method=add&meeting_date=2025-10-15&title=Booth walk&location=Hall A&description=&start_time=09:00:00"
                + "&end_time=09:30:00&attendee_ids=303,301", ALICE);
        host.login("alice@example.com", "HTS-4821");
        host.menu("My Calendar").click("View invitations").click("Sent").click("Booth walk");
        assertTrue(host.screen().toString(), host.screen().contains("Edit"));
        host.click("Edit").type("Title", "Booth walk and coffee").click("Next");
        host.until(this::gridShown);
        // Slots 3 and 4 of the 9 AM column give 09:30 to 10:00, which the invitee's copy must show
        // after the edit.
        slot(1, 2, R.id.slot3).performClick();
        slot(1, 2, R.id.slot4).performClick();
        host.settle().click("Save and send invitation");
        assertTrue(host.screen().toString(), host.screen().contains("Meeting updated"));

        // The edit is checked from the other invitee's side, showing that both the new title and
        // the new time reached the backend.
        String carlas = post("meeting.php", "event_id=101&method=showmymeeting", "attendee_id=303;event_id=101");
        assertTrue(carlas, carlas.contains("\"title\":\"Booth walk and coffee\"") && carlas.contains("\"start_time\":\"09:30:00\",\"end_time\":\"10:00:00\""));
    }

    // --- helpers

    /** Logs in on the login screen a login-only menu opened, and comes back to it. */
    private void loginHere() {
        host.type("Email", "alice@example.com").type("Confirmation code", "HTS-4821").click("Login")
                .until(() -> host.current() instanceof Gridhome);
    }

    private void writeNote(String text) {
        // The text is set on the field by its id, not found through a hint as `type` does.
        host.menu("Add");
        ((EditText) host.current().findViewById(R.id.noteText)).setText(text);
        host.click("Save");
    }

    private String shownReminder() {
        return ((android.widget.TextView) host.current().findViewById(R.id.dateTime)).getText().toString();
    }

    private void pickDate(int year, int month, int day) {
        host.current().findViewById(R.id.meetingDate).performClick();
        host.settle();
        // The date dialog opened by the meeting date field is the latest dialog; its date is
        // changed and then confirmed.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    /** A new meeting on Oct 14 with Bob picked. */
    private Host newMeetingWithBob() {
        host.login("alice@example.com", "HTS-4821");
        host.menu("My Calendar").menu("Add").type("Title", "Roadmap sync");
        pickDate(2025, Calendar.OCTOBER, 14);
        return host.click("Bob Chen");
    }

    /** The slot view of the grid's attendee row (1 = first) and hour column (1 = 8 AM). */
    private View slot(int row, int column, int slot) {
        TableLayout table = host.current().findViewById(R.id.tableLayout);
        // With column 1 at 8 AM, column 3 is the 10 AM hour; `slot` is the id of one slot view
        // inside that cell.
        return ((TableRow) table.getChildAt(row)).getChildAt(column).findViewById(slot);
    }

    private boolean gridShown() {
        // The grid counts as shown only when it has more than the header row, meaning at least one
        // attendee row has loaded.
        return host.current() instanceof MeetingFinalActivity && ((TableLayout) host.current().findViewById(R.id.tableLayout)).getChildCount() > 1;
    }

    private String myStatus() {
        // The reply holds the meetings together with each attendee's status, which the invitation
        // test reads.
        return post("meeting.php", "event_id=101&method=showmymeeting", ALICE);
    }

    private String notes(String cookie) {
        // The tests search the reply for note_text entries to see what the backend holds for that
        // cookie's attendee.
        return post("mynote_todo.php", "{\"operation\":\"3\"}", cookie);
    }

    private ConnectivityManager network() {
        return (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

}

/*
 * Robolectric tests of the event schedule, run from the launcher, covering tracks, sessions,
 * session details, My Schedule, notes, sharing and session posts. Before each test, calendar
 * permissions are granted and an in-memory calendar provider is registered under the
 * CalendarContract authority. Adding or removing a session can then be checked in three places:
 * the local SessionDAO isFav flag, the backend's myschedule.php list, and the provider's events
 * map. The calendar field is created with the test instance, before the @Before method registers
 * it. Each test can change its writable flag or the permissions before navigating.
 */
package com.torbevo;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.ccap.R;
import com.torbevo.activities.LoginActivity;
import com.torbevo.backend.db.dao.SessionDAO;
import com.torbevo.notes.NoteActivity;
import com.torbevo.session.ScheduleListActivity;
import com.torbevo.session.SessionDetailActivity;
import com.torbevo.social.SocialActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: schedule and sessions, from the launcher. */
public class ScheduleJobsTest extends BackendTest {

    @Before
    public void launch() {
        // Grants calendar access up front, so adding a session does not stop at a permission
        // request. loginAndCalendarPermissionAreAskedFirst denies it again to test that path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(CalendarContract.AUTHORITY, calendar);
        host = new Host().launch();
    }

    /**
     * Opens the Harbor event on the already launched host. Tests that need the other event call
     * host.open themselves.
     */
    private Host harbor() {
        return host.open("Harbor Tech Summit 2025");
    }

    @Test
    public void tracksInColourOpenTheirSessions() {
        harbor().menu("Agenda");
        List<String> screen = host.screen();
        assertTrue(screen.toString(), screen.containsAll(List.of("Cloud", "Mobile", "Security")));
        View colour = host.row("Mobile").findViewById(R.id.trackColor);
        assertEquals(View.VISIBLE, colour.getVisibility());
        // The colour bar's background must be a ColorDrawable holding the Mobile track's opaque
        // ARGB colour.
        assertEquals(0xFF43A047, ((ColorDrawable) colour.getBackground()).getColor());

        host.click("Mobile");
        assertTrue(host.current() instanceof ScheduleListActivity);
        screen = host.screen();
        assertTrue(screen.toString(), screen.contains("Building Offline-First Mobile Apps"));
        // A Security session must not show in the Mobile track's list.
        assertFalse(screen.toString(), screen.contains("Zero-Trust Networks in Practice"));
    }

    @Test
    public void sessionsByDateWhenTheEventHasNoTracks() {
        host.open("Riverside Health Forum 2026").menu("Program");
        List<String> screen = host.screen();
        // With no tracks, the Program groups sessions under date headers written as Mon-dd-yyyy.
        assertTrue(screen.toString(), screen.contains("Nov-05-2026") && screen.contains("Nov-06-2026"));
        assertTrue(screen.toString(), screen.contains("Welcome & Opening Remarks"));
        host.click("Welcome & Opening Remarks");
        assertTrue(host.current() instanceof SessionDetailActivity);
    }

    @Test
    public void parentSessionOpensItsChildrenAndSearchFindsByName() {
        harbor().menu("Agenda").click("Cloud");
        // Child sessions are hidden until their parent row is expanded.
        assertFalse(host.screen().contains("Hands-on: Serverless Pipelines"));
        // The parentChild view on the parent row toggles the list of its children.
        host.row("Afternoon Workshops").findViewById(R.id.parentChild).performClick();
        host.settle();
        assertTrue(host.screen().toString(), host.screen().contains("Hands-on: Serverless Pipelines"));

        host.click("Search");
        // The SearchView lives in the toolbar, so it is found by walking the decor view rather
        // than through the screen text.
        SearchView search = searchView(host.current().getWindow().getDecorView());
        // Passing false for submit only changes the query text. The test then expects the list to
        // filter as the text changes.
        search.setQuery("serverless", false);
        host.settle();
        List<String> screen = host.screen();
        assertTrue(screen.toString(), screen.contains("Hands-on: Serverless Pipelines"));
        // A Cloud session whose name lacks "serverless" must drop out of the results.
        assertFalse(screen.toString(), screen.contains("Opening Keynote: The Next Decade of Cloud"));
    }

    @Test
    public void sessionDetailShowsItsFieldsSeatsAndAbout() {
        harbor().menu("Agenda").click("Security").click("Executive Roundtable");
        List<String> screen = host.screen();
        // The date is shown in two views, the day ("15") and the month ("Oct"). "1" and "Summary"
        // are expected among the fields alongside the time range and room.
        for (String text : new String[]{"Executive Roundtable", "Security", "15", "Oct", "9:00AM - 10:00AM", "Boardroom",
                "Business formal", "1", "Summary"})
            assertTrue(text + " " + screen, screen.contains(text));
        assertTrue(screen.toString(), screen.contains("Priya Raman"));

        // Two backs return to the track list, from the session detail and then from the Security
        // session list.
        host.back().back().click("Cloud").click("Opening Keynote: The Next Decade of Cloud");
        screen = host.screen();
        assertTrue(screen.toString(), screen.contains("Northwind Bank") && screen.contains("Keynote Slides"));
    }

    @Test
    public void addToMyScheduleAndCalendarThenRemove() {
        harbor().menu("Agenda").click("Mobile");
        // The calendar icon on a row toggles the session: the first click adds it, and the second
        // click below removes it.
        row("Building Offline-First Mobile Apps").findViewById(R.id.calIcon).performClick();
        host.settle();
        assertTrue(SessionDAO.getInstance(context()).getSessionWithId("1002").isFav);
        assertTrue(mySchedule().contains("1002"));
        assertTrue(calendar.events.containsValue("Building Offline-First Mobile Apps"));

        row("Building Offline-First Mobile Apps").findViewById(R.id.calIcon).performClick();
        host.settle();
        assertFalse(SessionDAO.getInstance(context()).getSessionWithId("1002").isFav);
        assertFalse(mySchedule().contains("1002"));
        assertTrue(calendar.events.isEmpty());
    }

    @Test
    public void rowsKeepTheirTrackColourWhenASessionIsAddedFromTheList() {
        harbor().menu("Agenda").click("Mobile");
        row("Building Offline-First Mobile Apps").findViewById(R.id.calIcon).performClick();
        host.settle();
        // The row's parent is the list, so every visible row is checked, not just the one that was
        // changed.
        ViewGroup list = (ViewGroup) row("Building Offline-First Mobile Apps").getParent();
        for (int i = 0; i < list.getChildCount(); i++)
            assertEquals(1, ((ViewGroup) list.getChildAt(i).findViewById(R.id.track_layout)).getChildCount());
    }

    @Test
    public void withoutACalendarToWriteToTheSessionIsStillAdded() {
        calendar.writable = false;
        harbor().menu("Agenda").click("Mobile");
        row("Building Offline-First Mobile Apps").findViewById(R.id.calIcon).performClick();
        host.settle();
        assertTrue(SessionDAO.getInstance(context()).getSessionWithId("1002").isFav);
        assertTrue(mySchedule().contains("1002"));
        // The session is still added locally and on the backend, and only the calendar write is
        // skipped.
        assertTrue(calendar.events.isEmpty());
    }

    @Test
    public void clashAndFullSessionsAreRefusedWithTheBackendsReason() {
        // Registers a different device for session 1007 directly on the backend. Later in this
        // test, adding 1007 is expected to be refused as full.
        post("myschedule.php", "event_id=101&method=add&session_id=1007&device_id=someone-else");
        harbor().menu("Agenda").click("Mobile").click("Building Offline-First Mobile Apps");
        // Adds session 1002 from its detail screen first. The Zero-Trust session added next is
        // then expected to be refused with a clash.
        host.current().findViewById(R.id.event_add_cal).performClick();
        host.settle().back().back().click("Security");
        row("Zero-Trust Networks in Practice").findViewById(R.id.calIcon).performClick();
        host.settle();
        // The toast carries the backend's refusal text, so only the word "clashes" is checked.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("clashes"));
        assertFalse(SessionDAO.getInstance(context()).getSessionWithId("1003").isFav);

        host.click("Executive Roundtable");
        host.current().findViewById(R.id.event_add_cal).performClick();
        host.settle();
        assertEquals("This session is full.", ShadowToast.getTextOfLatestToast());
        assertFalse(SessionDAO.getInstance(context()).getSessionWithId("1007").isFav);
        assertFalse(mySchedule().contains("1007"));
    }

    @Test
    public void loginAndCalendarPermissionAreAskedFirst() {
        // Overrides the grant made in @Before, so this test starts without calendar access.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        host.open("Riverside Health Forum 2026").menu("Program").click("Welcome & Opening Remarks");
        host.current().findViewById(R.id.event_add_cal).performClick();
        // The first tap asks for the permission and goes no further.
        assertNotNull(shadowOf(host.current()).getLastRequestedPermission());
        // Robolectric records the permission request as a started activity.
        shadowOf(host.current()).getNextStartedActivity(); // the system's permission dialog

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // With access granted, the next tap needs a login and opens LoginActivity.
        host.current().findViewById(R.id.event_add_cal).performClick();
        host.settle();
        assertTrue(host.current() instanceof LoginActivity);
        host.type("Email", "nina@example.com").type("Confirmation code", "RHF-5502").click("Login");
        // After login the session is not added on its own; the user has to tap again.
        assertFalse(SessionDAO.getInstance(context()).getSessionWithId("2001").isFav);
    }

    @Test
    public void sessionNoteIsSavedAndShownAgain() {
        harbor().menu("Agenda").click("Cloud").click("Opening Keynote: The Next Decade of Cloud");
        // Adding a note needs a login, so the first tap opens LoginActivity.
        host.current().findViewById(R.id.add).performClick();
        host.settle();
        assertTrue(host.current() instanceof LoginActivity);
        host.type("Email", "alice@example.com").type("Confirmation code", "HTS-4821").click("Login");
        // After login, the app may or may not go on to the note screen, so the test taps again if
        // it did not.
        if (!(host.current() instanceof NoteActivity)) {
            host.current().findViewById(R.id.add).performClick();
            host.settle();
        }
        assertTrue(host.screen().toString(), host.current() instanceof NoteActivity);
        ((TextView) host.current().findViewById(R.id.noteText)).setText("Ask about multi-region failover");
        host.click("Save");
        // Reads the notes back from the backend with attendee_id 301 in the three-argument post.
        // The saved text must be there.
        assertTrue(post("sessionNotes.php", "event_id=101&operation=2", "attendee_id=301").contains("Ask about multi-region failover"));

        host.current().findViewById(R.id.add).performClick();
        host.settle();
        // Opening the note again shows the stored text.
        assertTrue(host.screen().contains("Ask about multi-region failover"));
    }

    @Test
    public void shareHandsTheSessionAtTheEventToTheShareWrappers() {
        harbor().menu("Agenda").click("Cloud").click("Opening Keynote: The Next Decade of Cloud");
        host.current().findViewById(R.id.share).performClick();
        host.settle();
        assertTrue(host.current() instanceof SocialActivity);
        // The shared text is the session name, then " at ", then the event name.
        String text = "Opening Keynote: The Next Decade of Cloud at Harbor Tech Summit 2025";
        assertTrue(host.screen().toString(), host.screen().contains(text));

        host.current().findViewById(R.id.shareTwitter).performClick();
        Intent sent = shadowOf(host.current()).getNextStartedActivity();
        assertNotNull(sent);
        // The Twitter share may come wrapped in a chooser. Either way, the text is taken from the
        // intent that carries EXTRA_TEXT.
        String extra = sent.getAction().equals(Intent.ACTION_CHOOSER)
                ? ((Intent) sent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT) : sent.getStringExtra(Intent.EXTRA_TEXT);
        assertEquals(text, extra);
    }

    @Test
    public void postsTabShowsThePostsTaggedWithTheSession() {
        harbor().login("alice@example.com", "HTS-4821");
        host.menu("Agenda").click("Cloud").click("Opening Keynote: The Next Decade of Cloud");
        host.click("All posts");
        List<String> screen = host.screen();
        assertTrue(screen.toString(), screen.contains("Great keynote this morning! Who else is at #HTS2025?"));
        // An event post not tagged with this session must not appear on its posts tab.
        assertFalse(screen.toString(), screen.contains("The expo floor is open, grab a map at the entrance."));
    }

    // --- helpers

    private View row(String name) {
        // Same as host.row. The name must be visible on the current screen.
        return host.row(name);
    }

    /**
     * Depth-first search of the view tree that returns the first SearchView found, or null when
     * none is present.
     */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) return (SearchView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = searchView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    private String mySchedule() {
        // Asks the backend for this device's schedule on event 101 and returns the raw reply.
        // Callers check it with contains on a session id.
        return post("myschedule.php", "event_id=101&method=show&device_id=" + com.torbevo.Utils.Constants.DEVICE_ID);
    }

    /** The device's calendar (the host's part): one calendar (none the user can write to when not writable), keeping the events inserted into it. */
    private final CalendarStandIn calendar = new CalendarStandIn();

    /**
     * Minimal calendar ContentProvider. Queries report at most one calendar, and inserts and
     * deletes go into an in-memory map, so tests can see what the app wrote.
     */
    private static class CalendarStandIn extends android.content.ContentProvider {
        /**
         * Event id mapped to the TITLE value of each inserted event.
         */
        final java.util.Map<Long, String> events = new java.util.HashMap<>();
        boolean writable = true;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has only the _ID column. When writable, it holds a single calendar with
            // id 1; when not writable, it holds no rows.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            if (writable) cursor.addRow(new Object[]{1L});
            return cursor;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // Ids run from the map size: the first insert gets 1 and the second gets 2.
            long id = events.size() + 1;
            events.put(id, values.getAsString(CalendarContract.Events.TITLE));
            // Returns the table URI with the new id appended. The app keeps this URI and later
            // passes it to delete.
            return android.content.ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            // Parses the id from the URI. It returns 1 when an event was removed and 0 when no
            // event had that id.
            return events.remove(android.content.ContentUris.parseId(uri)) != null ? 1 : 0;
        }
    }

    private String post(String endpoint, String body) {
        // Delegates to the inherited three-argument post with an empty third argument.
        return post(endpoint, body, "");
    }

}

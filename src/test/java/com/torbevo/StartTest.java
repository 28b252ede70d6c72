/*
 * Robolectric tests of the app's start from the launcher: event search and year filter, opening an
 * event (its download, splash screens and home), drawer menus and badges, and switching events.
 * Each test launches a fresh host. Opening an event goes through the UI, and the result is checked
 * both on screen and in the DAOs and cache folders it fills. The helpers search the host's
 * activity history and the home screen's container fragment, and pick the drawer entries out of
 * the screen text.
 */
package com.torbevo;

import android.app.Activity;
import android.widget.ImageView;

import com.ccap.R;
import com.torbevo.Utils.Constants;
import com.torbevo.activities.EventSpecificSplash;
import com.torbevo.activities.Gridhome;
import com.torbevo.activities.LoginActivity;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.backend.db.dao.MenuDAO;
import com.torbevo.backend.db.dao.SessionDAO;
import com.torbevo.data.MenuData;
import com.torbevo.eventlist.EventListActivity;
import com.torbevo.home.HomeFragment;
import com.torbevo.sponsorsplash.SponsorSplashActivity;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's start, from the launcher: event list, opening an event, splash screens and home. */
public class StartTest extends BackendTest {

    /**
     * The search field's hint, which host.type uses to find the field.
     */
    private static final String SEARCH = "Event code or keyword";

    @Before
    public void launch() {
        host = new Host().launch();
    }

    @Test
    public void findsEventsByKeywordAndThePrivateOneOnlyByItsExactCode() {
        // A keyword match shows public events whose names contain it, and no others.
        host.type(SEARCH, "harbor").click("Search");
        assertTrue(host.screen().contains("Harbor Tech Summit 2025"));
        assertFalse(host.screen().contains("Riverside Health Forum 2026"));

        // A private event cannot be found by its name. The search ends in a "Result not found"
        // dialog, which "Ok" closes.
        host.type(SEARCH, "Board Retreat").click("Search");
        assertTrue(host.screen().contains("Result not found"));
        host.click("Ok");

        // its code opens the private event, which asks for login first
        host.type(SEARCH, "BR-7Q2X").click("Search");
        // Opening an event sets the global EVENT_ID. The private event's id is expected to be 103,
        // and it requires a login first.
        assertEquals("103", Constants.EVENT_ID);
        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void cachedEventsAreFilteredByYear() {
        // The year picker filters the cached list.
        host.pick("2026");
        assertTrue(host.screen().contains("Riverside Health Forum 2026"));
        assertFalse(host.screen().contains("Harbor Tech Summit 2025"));

        // The "All" entry's label has a space on each side, and picking it brings every event
        // back.
        host.pick(" All ");
        assertTrue(host.screen().contains("Harbor Tech Summit 2025"));
    }

    @Test
    public void openingAnEventDownloadsItThenShowsItsSplashAndHome() {
        host.click("Riverside Health Forum 2026");

        // Opening the event fills the event, menu and session tables, and caches the splash image
        // under Graphics/splash_image.
        assertEquals("Riverside Health Forum 2026", EventDAO.getInstance(context()).getValue("event_name"));
        assertFalse(MenuDAO.getInstance(context()).fetchMenu().isEmpty());
        assertNotNull(SessionDAO.getInstance(context()).getSessionWithId("2001").name);
        assertTrue(new File(context().getCacheDir(), "Graphics/splash_image").list().length > 0);
        // The splash activity is looked up in the history, because by now the host has moved on to
        // home.
        ImageView splash = screen(EventSpecificSplash.class).findViewById(R.id.image);
        assertNotNull(splash.getDrawable());
        // This event has no sponsor splash, so no such activity appears in the history.
        assertEquals(null, screen(SponsorSplashActivity.class));
        assertTrue(host.current() instanceof Gridhome);
    }

    @Test
    public void sponsorSplashComesBeforeHomeWhenTheEventHasOne() {
        host.click("Harbor Tech Summit 2025");

        // For Harbor, the sponsor splash is expected later in the history than the event splash,
        // before home.
        assertTrue(host.history.indexOf(screen(SponsorSplashActivity.class)) > host.history.indexOf(screen(EventSpecificSplash.class)));
        assertTrue(host.current() instanceof Gridhome);
    }

    @Test
    public void homeShowsTheEventAndTheDrawerListsItsMenusInOrder() {
        // Cancel dismisses the prompt shown on opening Harbor, which leaves the home screen.
        host.click("Harbor Tech Summit 2025").click("Cancel");

        List<String> screen = host.screen();
        for (String text : new String[]{"Harbor Tech Summit 2025", "14 Oct - 15 Oct", "Harbor Convention Center",
                "415 Summer Street, Boston, MA, USA, 02210",
                "Two days of talks, workshops and an expo on cloud, mobile and security engineering."})
            assertTrue(text, screen.contains(text));
        assertNotNull(((ImageView) host.current().findViewById(R.id.event_image)).getDrawable());

        List<String> drawer = new ArrayList<>();
        // The expected drawer is every stored menu's displayName in stored order, followed by the
        // fixed About and Switch event entries.
        for (MenuData menu : MenuDAO.getInstance(context()).fetchMenu()) drawer.add("drawer: " + menu.displayName);
        drawer.add("drawer: About");
        drawer.add("drawer: Switch event");
        List<String> titles = new ArrayList<>();
        // Strips a trailing count badge, so "drawer: Chat [2]" compares as "drawer: Chat".
        for (String item : drawerOf(screen)) titles.add(item.replaceAll(" \\[\\d+]$", ""));
        assertEquals(drawer, titles);
        assertTrue(((Gridhome) host.current()).getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }

    @Test
    public void eachDrawerMenuOpensItsScreen() {
        host.click("Harbor Tech Summit 2025").click("Cancel");
        for (String title : new String[]{"Agenda", "Speakers", "Exhibitors", "Sponsors", "Venue Maps", "Information",
                "Live Streams", "My Calendar", "Alerts", "Downloads", "Activity Feed", "Message Board", "Leaderboard", "About"}) {
            // Kept so that each menu can be checked for replacing the container's fragment with a
            // different instance.
            Object before = fragment();
            host.menu(title);
            assertTrue(title, host.screen().contains("title: " + title));
            assertTrue(title, fragment() != null && fragment() != before);
        }
        // Scan QR Code needs a login and opens LoginActivity instead of a fragment.
        host.menu("Scan QR Code");
        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void drawerShowsTheChatMessagesAndAlertsBadges() {
        host.click("Harbor Tech Summit 2025").click("Cancel").menu("My Account")
                .type("Email", "alice@example.com").type("Confirmation code", "HTS-4821").click("Login");
        // Stopping and relaunching makes the drawer load after the login, with counts from the
        // backend.
        host.stop();
        host = new Host().launch().click("Harbor Tech Summit 2025");

        List<String> drawer = drawerOf(host.screen());
        assertTrue(drawer.toString(), drawer.contains("drawer: Chat [2]"));
        assertTrue(drawer.toString(), drawer.contains("drawer: Messages [1]"));
        assertTrue(drawer.toString(), drawer.contains("drawer: Alerts [2]"));
    }

    @Test
    public void switchEventGoesBackToTheListAndOpensTheOtherEventsHome() {
        host.click("Harbor Tech Summit 2025").click("Cancel").menu("Switch event");
        assertTrue(host.current() instanceof EventListActivity);

        host.click("Riverside Health Forum 2026");
        assertTrue(host.current() instanceof Gridhome);
        assertTrue(host.screen().contains("Riverside Health Forum 2026"));
        // Riverside's drawer must not keep Harbor's Prizes menu.
        assertFalse(drawerOf(host.screen()).contains("drawer: Prizes"));
    }

    /**
     * Returns the first activity in the host's history whose class is exactly this type
     * (subclasses excluded), or null.
     */
    private Activity screen(Class<?> type) {
        for (Activity activity : host.history)
            if (activity.getClass() == type) return activity;
        return null;
    }

    private Object fragment() {
        // Valid only while the current activity is Gridhome. Otherwise the cast throws.
        return ((Gridhome) host.current()).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Keeps the screen entries that start with "drawer: ", in their screen order.
     */
    private static List<String> drawerOf(List<String> screen) {
        List<String> drawer = new ArrayList<>();
        for (String text : screen)
            if (text.startsWith("drawer: ")) drawer.add(text);
        return drawer;
    }
}

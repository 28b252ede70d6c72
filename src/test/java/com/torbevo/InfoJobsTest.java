/*
 * Checks the launcher's information features against a stub backend: venue maps and links inside
 * web pages, logistics links, downloads, live streams, alerts, surveys, social sharing and About.
 * Each test starts with the Harbor event open, then drives screens through Host menus, taps,
 * searches and typing. Intents meant for other apps are read from host.device, and several tests
 * change the backend's stored JSON through reflection on its private root field. Before each
 * change to served data, a screen is opened or refreshed so the app fetches again. Web page links
 * are imitated by calling the WebView client's URL handler directly.
 */
package com.torbevo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torbevo.Utils.VideoPlayerActivity;
import com.torbevo.activities.Gridhome;
import com.torbevo.activities.WebViewActivity;
import com.torbevo.backend.apis.AlertListAPI;
import com.torbevo.download.ViewAllActivity;
import com.torbevo.exhibitor.ExhibitorActivity;
import com.torbevo.exhibitor.ExhibitorDetailActivity;
import com.torbevo.fragments.WebViewFragment;
import com.torbevo.prefs.Preferences;
import com.torbevo.session.ScheduleListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Maps, logistics, downloads, live, alerts, survey, social and about, from the launcher. */
public class InfoJobsTest extends BackendTest {

    @Before
    public void launch() {
        // Every test begins on the Harbor event's home, so menus refer to that event's data.
        host = new Host().launch().open("Harbor Tech Summit 2025");
    }

    @Test
    public void venueMapsOpenInAWebViewAndInteractiveLinksOpenTheirDetail() {
        host.menu("Venue Maps").click("Expo Floor");
        assertTrue(host.current() instanceof WebViewActivity);
        // A map image file is opened in the WebView screen; only the path end is checked, so the
        // host part of the address can vary.
        assertTrue(url().endsWith("/files/map_expo.png"));

        host.back().click("Interactive Floor Plan");
        assertEquals("https://www.event-portal.example/interactive/101/", url());
        // An exhibitor link with one id (402) shows that exhibitor's popup; Show details must then
        // carry the same id to the detail screen.
        follow("https://www.event-portal.example/interactive/101/exhibitor/402");
        assertTrue(host.screen().contains("SecureGrid"));
        host.click("Show details");
        assertTrue(host.current() instanceof ExhibitorDetailActivity);
        assertEquals("402", host.current().getIntent().getStringExtra("id"));

        host.back();
        // Two ids joined by @ open the exhibitor list filtered to those two; SecureGrid is id 402
        // and must not appear.
        follow("https://www.event-portal.example/interactive/101/exhibitor/403@401");
        assertTrue(host.current() instanceof ExhibitorActivity);
        assertEquals(Arrays.asList("AppForge", "CloudNimbus"), host.among("AppForge", "CloudNimbus", "SecureGrid"));

        host.back();
        // The same @ form for sessions lists only sessions 1002 and 1003, so a third session stays
        // hidden.
        follow("https://www.event-portal.example/interactive/101/session/1002@1003");
        assertTrue(host.current() instanceof ScheduleListActivity);
        List<String> screen = host.screen();
        assertTrue(screen.toString(), screen.contains("Building Offline-First Mobile Apps") && screen.contains("Zero-Trust Networks in Practice"));
        assertFalse(screen.contains("Executive Roundtable"));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void logisticsListTheirLinksInOrderWithSearchAndOpenEachByItsType() {
        host.menu("Information");
        // Logistics must appear in the order the data gives, not by name.
        assertEquals(Arrays.asList("Venue & Parking", "Conference Guide", "Wi-Fi & Charging", "Venue Walkthrough"),
                host.among("Venue & Parking", "Conference Guide", "Wi-Fi & Charging", "Venue Walkthrough"));
        // The lower-case query still matches "Wi-Fi & Charging", so the filter ignores case; the
        // empty search that follows brings back every row.
        host.search("wi-fi");
        assertEquals(Arrays.asList("Wi-Fi & Charging"), host.among("Venue & Parking", "Conference Guide", "Wi-Fi & Charging", "Venue Walkthrough"));
        host.search("");

        host.click("Venue & Parking");
        assertTrue(host.current() instanceof WebViewActivity);
        // A link-type row opens its address in the WebView screen.
        assertEquals("https://harbortech.example/venue", url());
        host.back().click("Venue Walkthrough");
        assertTrue(host.current() instanceof VideoPlayerActivity);
        // A video-type row goes to the player, which reads its address from the "URL" extra.
        assertTrue(host.current().getIntent().getStringExtra("URL").endsWith("/files/walkthrough.mp4"));
        host.back().click("Conference Guide");
        // A document row first downloads its file, then hands it out in a view intent; the newest
        // intent in host.device is the one checked.
        host.until(() -> !host.device.isEmpty());
        Intent view = host.device.get(host.device.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().endsWith("guide.pdf"));

        host.menu("Prizes");
        // Prizes share the information list screen, reached from a different menu entry.
        assertTrue(host.screen().contains("Raffle Prizes"));
    }

    @Test
    public void aLogisticsRowReboundFromALinkToADocumentShowsItsButtonsAgain() {
        host.menu("Information");
        View link = host.row("Venue & Parking");
        // A link row shows an arrow; a name width above zero shows the arrow does not squeeze the
        // name to nothing.
        assertTrue(link.findViewById(R.id.map_name).getWidth() > 0); // the arrow leaves the name its room
        assertEquals(View.GONE, link.findViewById(R.id.buttonLayout).getVisibility());
        RecyclerView list = (RecyclerView) link.getParent();
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(list.getChildViewHolder(link), 1); // recycled for Conference Guide
        assertEquals("Conference Guide", ((TextView) link.findViewById(R.id.map_name)).getText().toString());
        // A document row shows its buttons, so binding must set the buttons' visibility in both
        // directions, not only hide them.
        assertEquals(View.VISIBLE, link.findViewById(R.id.buttonLayout).getVisibility());
    }

    @Test
    public void aLogisticsPageShowsInAWebView() {
        host.menu("Switch event");
        // A new Host is needed to open a different event from a fresh launch.
        host.stop();
        host = new Host().launch().open("Riverside Health Forum 2026").menu("Code of Conduct");
        assertTrue(fragment() instanceof WebViewFragment);
        // The page must load inside Home's WebViewFragment rather than a separate activity.
        assertEquals("https://riversidehealth.example/conduct", shadowOf(web()).getLastLoadedUrl());
    }

    @Test
    public void discussionBoardNeedsLoginThenCarriesTheAttendeesCookie() {
        host.menu("Discussion Board");
        // The board is behind login; the email and confirmation code are typed, then submitted.
        host.type("Email", "alice@example.com").type("Confirmation code", "HTS-4821").click("Login");
        host.until(() -> fragment() instanceof WebViewFragment);
        String url = shadowOf(web()).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/discussion.php?event_id=101"));
        String cookie = CookieManager.getInstance().getCookie(url);
        // The cookie header is split on semicolons and optional spaces, e.g. "a=1;
        // attendee_id=301" gives ["a=1", "attendee_id=301"], so the attendee's id must be one
        // exact entry.
        assertTrue(cookie, Arrays.asList(cookie.split(";\\s*")).contains("attendee_id=301"));
    }

    @Test
    public void viewAllListsEveryResourceAndDownloadsThemAllThenDownloadsListsAndOpensThem() {
        host.menu("Downloads");
        // Downloads is empty until something has been downloaded.
        assertTrue(host.screen().contains("No data available"));
        host.click("View all");
        assertTrue(host.current() instanceof ViewAllActivity);
        host.until(() -> host.screen().contains("Northwind Developer Program"));
        // View All lists every resource of the event in the served order.
        assertEquals(Arrays.asList("Keynote Slides", "Cloud Economics Whitepaper", "CloudNimbus Brochure", "Northwind Developer Program"),
                host.among("Keynote Slides", "Cloud Economics Whitepaper", "CloudNimbus Brochure", "Northwind Developer Program"));
        host.click("Download All");
        // The success toast appears only after the whole batch is saved, so the files are checked
        // after it.
        host.until(() -> "Downloaded successfully".equals(ShadowToast.getTextOfLatestToast()));
        for (String file : new String[]{"keynote-slides.pdf", "cloud-economics.pdf", "brochure.pdf", "devprogram.pdf"})
            assertTrue(file, new File(context().getCacheDir(), "downloads/" + file).exists());

        host.back();
        // Back on Downloads, the saved files are now listed by file name.
        assertTrue(host.screen().toString(), host.screen().contains("brochure.pdf"));
        host.search("broch");
        assertEquals(Arrays.asList("brochure.pdf"), host.among("keynote-slides.pdf", "cloud-economics.pdf", "brochure.pdf", "devprogram.pdf"));
        host.click("brochure.pdf");
        host.until(() -> !host.device.isEmpty());
        Intent view = host.device.get(host.device.size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().endsWith("brochure.pdf"));
    }

    @Test
    public void aGuideMissingOnTheServerShowsAnErrorEachTimeAndOpensNothing() throws ReflectiveOperationException {
        // Dropping the file from the backend's served set makes its request fail.
        files().remove("guide.pdf");
        host.menu("Information").click("Conference Guide");
        assertEquals("An error occurred", ShadowToast.getTextOfLatestToast());
        host.click("Conference Guide");   // no empty file is left to open
        // The second tap shows the error again instead of opening a leftover file, so two toasts
        // have been shown and no intent left the app.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(host.device.isEmpty());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void liveLinksOpenInAWebViewAndRefreshReadsThemAgain() throws ReflectiveOperationException {
        host.menu("Live Streams").click("Room A Stream");
        assertTrue(host.current() instanceof WebViewActivity);
        assertEquals("https://stream.example/hts/room-a", url());

        host.back();
        // A copy of the second live link gets a new id, name and order 3 and is appended, so a
        // refresh should list it last.
        JsonObject link = event(0).getAsJsonArray("livefeed").get(1).deepCopy().getAsJsonObject();
        link.addProperty("id", "803");
        link.addProperty("name", "Expo Stage Stream");
        link.addProperty("order", "3");
        event(0).getAsJsonArray("livefeed").add(link);
        // The new stream must not appear before a refresh, showing the list is not reread on its
        // own.
        assertFalse(host.screen().contains("Expo Stage Stream"));
        host.menu("Refresh");
        assertEquals(Arrays.asList("Main Hall Stream", "Room A Stream", "Expo Stage Stream"), host.among("Main Hall Stream", "Room A Stream", "Expo Stage Stream"));
    }

    @Test
    public void alertsShowNewestFirstAndOpeningThemMarksThemReadAndClearsTheBadge() throws Exception {
        host.login("alice@example.com", "HTS-4821");
        host.stop();
        host = new Host().launch().open("Harbor Tech Summit 2025");
        // After login and a fresh launch, the drawer's Alerts entry shows two unread alerts as a
        // badge.
        assertTrue(host.screen().contains("drawer: Alerts [2]"));

        host.menu("Alerts");
        List<String> screen = host.screen();
        // The newer alert must sit above the older one on screen.
        assertTrue(screen.indexOf("The keynote starts in 15 minutes in the Main Hall.") < screen.indexOf("Welcome to Harbor Tech Summit! Badges are at the north entrance."));
        assertTrue(screen.contains("drawer: Alerts"));
        // Opening the list marks the alerts read on the server, whose unread count drops to zero.
        host.until(() -> unreadOnServer().equals("0"));
    }

    @Test
    public void alertsReadOfflineAreSentOnReconnect() throws Exception {
        host.login("alice@example.com", "HTS-4821");
        // Fetches the alerts while online so the list has them after the network is removed.
        new AlertListAPI(context()).hit(); // the alerts the app fetched before the network went away
        host.settle();
        ConnectivityManager network = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);

        host.menu("Alerts");
        assertTrue(host.screen().contains("The keynote starts in 15 minutes in the Main Hall."));
        // Offline, reads cannot reach the server, which still counts two unread.
        assertEquals("2", unreadOnServer());
        // The read alert ids are kept in preferences as a comma-separated string; two ids like
        // "1,2" split into two entries.
        assertEquals(2, Preferences.getInstances(context()).getAlertRead().split(",").length);

        shadowOf(network).setActiveNetworkInfo(online);
        // Restoring the network and sending the connectivity broadcast lets the app send the
        // stored reads.
        context().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        host.until(() -> unreadOnServer().equals("0"));
        // Once sent, the stored reads are cleared to an empty string.
        assertEquals("", Preferences.getInstances(context()).getAlertRead());
    }

    @Test
    public void surveysNeedLoginThenOpenTheirLinks() {
        host.menu("Surveys");
        assertTrue(host.screen().contains("Login"));
        host.type("Email", "alice@example.com").type("Confirmation code", "HTS-4821").click("Login");
        // Survey titles appear only after login succeeds, so the test waits for one of them.
        host.until(() -> host.screen().contains("Keynote Feedback"));
        assertTrue(host.screen().contains("Overall Event Survey"));
        host.click("Keynote Feedback");
        assertTrue(host.current() instanceof WebViewActivity);
        assertEquals("https://survey.example/hts/keynote", url());
    }

    @Test
    public void socialSharesTheEventsHashtagToEachNetwork() {
        host.menu("Social");
        assertTrue(host.screen().contains("Follow #HTS2025"));
        assertTrue(host.screen().contains("#HTS2025"));
        String[] packages = {"com.facebook.katana", "com.twitter.android", "com.linkedin.android"};
        int[] buttons = {R.id.shareFacebook, R.id.shareTwitter, R.id.shareLinkedin};
        // The button and package arrays are paired by index: each share button must send the
        // hashtag in an ACTION_SEND aimed at its own app's package.
        for (int i = 0; i < buttons.length; i++) {
            host.current().findViewById(buttons[i]).performClick();
            host.settle();
            Intent share = host.device.get(host.device.size() - 1);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(packages[i], share.getPackage());
            assertEquals("#HTS2025", share.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void aboutShowsTheAppOpensThePrivacyPolicyAndMailsTheApp() {
        host.menu("About");
        assertTrue(host.screen().contains("About Sample Events"));
        assertTrue(host.screen().contains("Harbor Tech Summit brings engineers and product teams together on the waterfront."));
        host.click("Privacy policy");
        assertTrue(host.current() instanceof WebViewActivity);
        assertEquals("https://www.eventapp.example/privacypolicy.php", url());

        host.back().click("Contact us");
        Intent chooser = host.device.get(host.device.size() - 1);
        // Contact opens a chooser that wraps a mailto SENDTO intent, so the user picks a mail app.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("info@eventapp.example", mail.getData().getSchemeSpecificPart());
    }

    /** The unread alerts the backend counts for Alice. */
    private String unreadOnServer() {
        try {
            // Asks the backend's alert endpoint for the count, sending the attendee cookie the app
            // would send.
            URLConnection connection = new URL(backend.url() + "/managealerts.php?event_id=101&method=count").openConnection();
            connection.setRequestProperty("Cookie", "attendee_id=301");
            // The body is parsed as JSON and its "count" field is returned as text, e.g.
            // {"count":2} gives "2".
            return JsonParser.parseString(new String(connection.getInputStream().readAllBytes())).getAsJsonObject().get("count").getAsString();
        } catch (java.io.IOException e) {
            // A failed request becomes an unchecked exception, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** The backend's stored event (seed order), to change what it serves next. */
    private JsonObject event(int index) throws ReflectiveOperationException {
        // The backend keeps its data in a private root JSON object; changes here change what it
        // serves next.
        Field root = backend.getClass().getDeclaredField("root");
        root.setAccessible(true);
        // Index 0 is the first seeded event, which is Harbor in these tests.
        return ((JsonObject) root.get(backend)).getAsJsonArray("events").get(index).getAsJsonObject();
    }

    /** The files the backend serves, by name. */
    private JsonObject files() throws ReflectiveOperationException {
        Field root = backend.getClass().getDeclaredField("root");
        root.setAccessible(true);
        // The "files" object maps file names to served content; removing a name stops the backend
        // serving it.
        return ((JsonObject) root.get(backend)).getAsJsonObject("files");
    }

    /** A tap on a link inside the web page. */
    private void follow(String link) {
        WebView web = web();
        // Hands the link to the page's WebViewClient as a tapped link would be, then lets any
        // screen it starts appear.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        host.settle();
    }

    private WebView web() {
        return host.current().findViewById(R.id.webview);
    }

    private String url() {
        // Reads the address the current WebView screen was started with; it fails if the intent
        // has no extras.
        return host.current().getIntent().getExtras().getString("url");
    }

    private Fragment fragment() {
        // Home shows features as fragments in its container; the cast fails if the current screen
        // is not Gridhome.
        return ((Gridhome) host.current()).getSupportFragmentManager().findFragmentById(R.id.container);
    }
}

/*
 * Robolectric tests that drive the app from the launcher against the test backend, through the
 * `host` inherited from BackendTest, and assert on screen text, the current activity, toasts and
 * intents. The event screens checked are speakers, exhibitors, sponsors, attendees, resources, and
 * contact actions. Before each test the Harbor event is opened, so every test starts from that
 * event and steps through menus and clicks. The private helpers wrap lookups the screen text
 * cannot reach: star buttons, resource buttons, WebView descriptions and the intents the app hands
 * the platform.
 */
package com.torbevo;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.Utils.VideoPlayerActivity;
import com.torbevo.activities.WebViewActivity;
import com.torbevo.attendee.AttendeeDetailActivity;
import com.torbevo.data.Link;
import com.torbevo.exhibitor.ExhibitorDetailActivity;
import com.torbevo.logistics.ResourcesAdapter;
import com.torbevo.speaker.SpeakerDetailActivity;
import com.torbevo.sponsors.SponsorDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Speakers, exhibitors, sponsors, attendees, resources, contact and global search, from the launcher. */
public class PeopleJobsTest extends BackendTest {

    /**
     * Runs before every test, so each one starts at the Harbor event after a fresh launch rather
     * than where an earlier test left off.
     */
    @Before
    public void launch() {
        host = new Host().launch().open("Harbor Tech Summit 2025");
    }

    @Test
    public void speakersAreListedInNameOrderByTypeAndOpenTheirProfile() {
        host.menu("Speakers");
        // The expected list fixes both which speakers appear and their alphabetical order.
        assertEquals(Arrays.asList("Dana Whitfield", "Marcus Lee", "Priya Raman", "Tom Becker"), host.among("Dana Whitfield", "Marcus Lee", "Priya Raman", "Tom Becker"));

        host.click("Dana Whitfield");
        assertTrue(host.current() instanceof SpeakerDetailActivity);
        List<String> screen = host.screen();
        // The initials "DW" are expected as their own text on the profile, next to the name,
        // title, company, link labels and the Sessions tab.
        for (String text : new String[]{"DW", "Dana Whitfield", "CTO", "Nimbus Labs", "Website", "LinkedIn", "Twitter", "Cloud Economics Whitepaper", "Sessions"})
            assertTrue(text, screen.contains(text));
        // The biography sits in a WebView, whose content is not part of the screen text, so it is
        // read through html().
        assertTrue(html().contains("Dana has built cloud platforms for fifteen years."));
        assertTrue(screen.toString(), screen.contains("Opening Keynote: The Next Decade of Cloud"));

        host.click("LinkedIn");
        assertTrue(host.current() instanceof WebViewActivity);
        // The WebView screen receives the profile link as its "url" extra.
        assertEquals("https://www.linkedin.com/in/dana-whitfield-example", host.current().getIntent().getExtras().getString("url"));

        // The first back leaves the web view and the second leaves the profile. The Keynotes menu
        // then filters the same speakers down to the keynote type, which leaves only Dana.
        host.back().back().menu("Keynotes");
        assertEquals(Arrays.asList("Dana Whitfield"), host.among("Dana Whitfield", "Marcus Lee", "Priya Raman", "Tom Becker"));
    }

    @Test
    public void exhibitorsByCategoryAndSearchAndFavourites() {
        host.menu("Exhibitors");
        assertEquals(Arrays.asList("AppForge", "CloudNimbus", "SecureGrid"), host.among("AppForge", "CloudNimbus", "SecureGrid"));
        // Picking a category narrows the list, and picking "All" below undoes it before the search
        // is tried.
        host.pick("Security");
        assertEquals(Arrays.asList("SecureGrid"), host.among("AppForge", "CloudNimbus", "SecureGrid"));
        host.pick("All");
        host.search("cloud");
        assertEquals(Arrays.asList("CloudNimbus"), host.among("AppForge", "CloudNimbus", "SecureGrid"));
        // Clearing the search brings every row back, so star() can find the AppForge row.
        host.search("");

        star("AppForge");
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        host.click("FAVORITES");
        assertEquals(Arrays.asList("AppForge"), host.among("AppForge", "CloudNimbus", "SecureGrid"));
        star("AppForge");
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
        // Switching to ALL and back to FAVORITES makes the favourites tab show its current state,
        // which is expected to be empty after the removal.
        host.click("ALL").click("FAVORITES");
        assertEquals(new ArrayList<>(), host.among("AppForge", "CloudNimbus", "SecureGrid"));
    }

    @Test
    public void exhibitorDetailShowsRepresentativesOnlyAfterLogin() {
        host.menu("Exhibitors").click("CloudNimbus");
        assertTrue(host.current() instanceof ExhibitorDetailActivity);
        List<String> screen = host.screen();
        for (String text : new String[]{"CloudNimbus", "hello@cloudnimbus.example", "+1 617 555 0400", "CloudNimbus Brochure"})
            assertTrue(text, screen.contains(text));
        assertTrue(html().contains("Managed Kubernetes and serverless hosting."));
        // Before login the representatives section is not shown, so Bob Chen must be absent.
        assertFalse(screen.contains("Bob Chen"));

        host.back();
        // These credentials unlock the representatives list. Bob Chen's name then opens his
        // attendee profile.
        host.login("alice@example.com", "HTS-4821");
        host.menu("Exhibitors").click("CloudNimbus");
        assertTrue(host.screen().toString(), host.screen().contains("Company representatives"));
        host.click("Bob Chen");
        assertTrue(host.current() instanceof AttendeeDetailActivity);
    }

    @Test
    public void sponsorsAreGroupedByTypeAndOpenTheirDetail() {
        host.menu("Sponsors");
        List<String> screen = host.screen();
        // Each tier header is expected above its own sponsors, in this order: PLATINUM, Northwind
        // Bank, GOLD, Contoso Labs.
        assertTrue(screen.indexOf("PLATINUM") < screen.indexOf("Northwind Bank"));
        assertTrue(screen.indexOf("Northwind Bank") < screen.indexOf("GOLD"));
        assertTrue(screen.indexOf("GOLD") < screen.indexOf("Contoso Labs"));

        host.click("Northwind Bank");
        assertTrue(host.current() instanceof SponsorDetailActivity);
        screen = host.screen();
        for (String text : new String[]{"Northwind Bank", "sponsorship@northwind.example", "+1 617 555 0500", "Northwind Developer Program"})
            assertTrue(text, screen.contains(text));
        assertTrue(html().contains("Banking APIs for developers."));
    }

    @Test
    public void attendeesNeedLoginThenListAToZWithSearchAndDetail() {
        host.menu("Attendees");
        // Without a login, the Attendees menu shows a Login screen instead of the list.
        assertTrue(host.screen().contains("Login"));
        host.type("Email", "alice@example.com").type("Confirmation code", "HTS-4821").click("Login");
        host.menu("Attendees");
        assertEquals(Arrays.asList("Alice Morgan", "Bob Chen", "Carla Diaz"), host.among("Alice Morgan", "Bob Chen", "Carla Diaz"));
        host.search("car");
        assertEquals(Arrays.asList("Carla Diaz"), host.among("Alice Morgan", "Bob Chen", "Carla Diaz"));
        host.search("");

        host.click("Bob Chen");
        assertTrue(host.current() instanceof AttendeeDetailActivity);
        assertTrue(host.screen().toString(), host.screen().contains("bob@example.com"));
        // The attendee's interests are shown as one comma-joined string.
        assertTrue(host.screen().contains("Cloud,DevOps"));
        host.back().click("Carla Diaz");
        // Carla's profile is expected without her email, while Bob's showed his.
        assertFalse(host.screen().contains("carla@example.com"));
        host.back().click("Alice Morgan");
        // Alice's own profile also hides her email, but still shows her bio (in the WebView) and
        // her session.
        assertFalse(host.screen().contains("alice@example.com"));
        assertTrue(html().contains("Android developer."));
        assertTrue(host.screen().contains("Opening Keynote: The Next Decade of Cloud"));
    }

    @Test
    public void resourcesViewDownloadAskBeforeReplacingAndOpenVideosAndLinks() {
        host.menu("Sponsors").click("Northwind Bank");
        // The view button fetches the document before opening it, so the test waits below for the
        // cached file.
        resourceButton(R.id.resourceViewbutton);
        // host.until blocks until the file exists under the cache's view_All folder, because the
        // fetch finishes asynchronously.
        host.until(() -> new File(context().getCacheDir(), "view_All/devprogram.pdf").exists());
        Intent view = nextIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().endsWith("devprogram.pdf"));
        // The view intent carries the PDF MIME type, so the platform can choose a reader.
        assertEquals("application/pdf", view.getType());

        resourceButton(R.id.resourceDownloadbutton);
        assertEquals("File downloaded", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(context().getCacheDir(), "downloads/devprogram.pdf").exists());
        // A second download of the same file is expected to ask before replacing it. Pressing OK
        // downloads it again.
        resourceButton(R.id.resourceDownloadbutton);
        assertTrue(host.screen().contains("This file already exists. Download it again?"));
        host.click("OK");
        assertEquals("File downloaded", ShadowToast.getTextOfLatestToast());

        // Contoso's resources include a web link and a video, which open the WebView screen and
        // the video player respectively.
        host.back().click("Contoso Labs").click("Contoso Careers");
        assertTrue(host.current() instanceof WebViewActivity);
        assertEquals("https://contoso.example/careers", host.current().getIntent().getExtras().getString("url"));
        host.back().click("Contoso Lab Tour");
        assertTrue(host.current() instanceof VideoPlayerActivity);
        // The video player gets the file's full URL as the "URL" extra. Only its ending is
        // checked, because the host part comes from the backend.
        assertTrue(host.current().getIntent().getStringExtra("URL").endsWith("/files/lab-tour.mp4"));
    }

    @Test
    public void aResourceRowReboundFromALinkToADocumentShowsItsButtonsAgain() {
        host.menu("Sponsors").click("Contoso Labs");
        View link = host.row("Contoso Careers");
        // A link row shows an arrow instead of buttons.
        assertTrue(link.findViewById(R.id.map_name).getWidth() > 0); // the arrow leaves the name its room
        // Link rows hide the view and download buttons.
        assertEquals(View.GONE, link.findViewById(R.id.buttonLayout).getVisibility());
        RecyclerView list = (RecyclerView) link.getParent();
        Link brochure = new Link();
        brochure.name = "Contoso Brochure";
        // A document entry (a PDF URL on the backend) is appended, and the link row's holder is
        // rebound at position 2 as if the list recycled it.
        brochure.url = backend.url() + "/files/brochure.pdf";
        ((ResourcesAdapter) list.getAdapter()).add(brochure); // the list mixes links with a document
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(list.getChildViewHolder(link), 2); // recycled for it
        // Binding a document into a holder that last showed a link must set the buttons visible
        // again. Otherwise the GONE left from the link binding would stay.
        assertEquals(View.VISIBLE, link.findViewById(R.id.buttonLayout).getVisibility());
    }

    @Test
    public void callSmsAndMailHandThePlatformTheNumberAndAddress() {
        // Tapping the number offers options, and "Call" hands the platform a dial intent rather
        // than placing the call.
        host.menu("Speakers").click("Dana Whitfield").click("+1 617 555 0101").click("Call");
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number goes into the tel: URI exactly as displayed, spaces included.
        assertEquals("tel:+1 617 555 0101", dial.getData().toString());

        host.click("+1 617 555 0101").click("Send message");
        Intent sms = nextIntent();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:+1 617 555 0101", sms.getData().toString());

        host.click("dana.whitfield@example.com");
        // Tapping the email asks for confirmation first, and only "Ok" sends the intent.
        assertTrue(host.screen().contains("Would you like to share this by email?"));
        host.click("Ok");
        Intent mail = nextIntent();
        // The mail intent comes wrapped in a chooser, and the SENDTO/mailto intent is its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent inner = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, inner.getAction());
        assertEquals("mailto", inner.getData().getScheme());
        assertEquals("dana.whitfield@example.com", inner.getData().getSchemeSpecificPart());
    }

    /** Taps the favourite star of the row showing this name. */
    private void star(String name) {
        // Finds the row by its visible name, so that name must be on screen (not filtered out).
        View row = host.row(name);
        row.findViewById(R.id.right_button).performClick();
        // Lets the work started by the click finish before the test reads toasts or lists.
        host.settle();
    }

    private void resourceButton(int id) {
        // Looks up the button by id on the current activity, not inside a row, which suits a
        // detail screen showing one resource's buttons.
        host.current().findViewById(id).performClick();
        host.settle();
    }

    /** The description the About tab shows (a WebView). */
    private String html() {
        // Robolectric's WebView shadow only records content passed through loadDataWithBaseURL, so
        // the description must be loaded that way to be seen.
        WebView web = host.current().findViewById(R.id.description);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** The last intent the app handed the platform (not one of its own screens). */
    private Intent nextIntent() {
        // host.device collects intents sent outside the app, and the last one added is the newest.
        assertFalse("no intent", host.device.isEmpty());
        return host.device.get(host.device.size() - 1);
    }
}

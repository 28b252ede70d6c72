/*
 * Exercises the event home screen end to end: a Host launches the app against a stub backend, taps
 * and menus drive it, and assertions read the current activity, local DAOs, toasts and what the
 * backend recorded. Tests edit the backend's event JSON through backend.event(id) and check
 * backend.requests to see which endpoints were called. Helpers at the end pick the visible banner
 * and its AdData tag, flatten stored reports into "action objectId" strings, and compare the
 * toolbar and drawer icon colours with an expected hex value.
 */
package com.torbevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.ccap.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torbevo.about.AboutFragment;
import com.torbevo.activities.Gridhome;
import com.torbevo.activities.WebViewActivity;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.backend.db.dao.ReportDAO;
import com.torbevo.backend.db.dao.RequestingCachingDao;
import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.data.AdData;
import com.torbevo.data.ReportData;
import com.torbevo.eventlist.EventListActivity;
import com.torbevo.home.MapsActivity;
import com.torbevo.speaker.SpeakerDetailActivity;
import com.urbanairship.UAirship;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import backendstub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's jobs: website, map, update event, push opt-in, ads, reports, language and theme, About, failed calls. */
public class HomeJobsTest extends BackendTest {

    /**
     * Display name of the seeded event most tests open or tap in the event list.
     */
    private static final String HARBOR = "Harbor Tech Summit 2025";
    /**
     * Prompt text that appears the first time an event is chosen; tests look for it on screen to
     * tell whether the push question was asked.
     */
    private static final String PUSH = "Do you want to receive push notifications for this event?";

    /**
     * Runs before every test, so each one starts from a freshly launched app with its own Host.
     */
    @Before
    public void launch() {
        host = new Host().launch();
    }

    @Test
    public void eventWebsiteOpensInTheWebView() {
        host.open(HARBOR);
        tap(R.id.event_website);
        assertTrue(host.current() instanceof WebViewActivity);
        // The WebView screen reads its page from the "url" extra and its title from "header", so
        // both extras are checked.
        assertEquals("https://harbortech.example", host.current().getIntent().getStringExtra("url"));
        assertEquals(HARBOR, host.current().getIntent().getStringExtra("header"));
    }

    @Test
    public void staticMapOpensTheMapWithTheEventMarkerAndDirectionsGoToTheMapsApp() {
        host.open(HARBOR);
        tap(R.id.map);
        assertTrue(host.current() instanceof MapsActivity);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((MapsActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        assertEquals(new LatLng(42.3456, -71.0446), map[0].getMarkers().get(0).getPosition());

        host.current().findViewById(R.id.getDirection).performClick();
        Intent maps = shadowOf(host.current()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        // The directions link leaves saddr empty so the maps app starts from the device's own
        // position, and daddr carries the venue text; only the prefix is compared, so anything
        // appended after the venue does not break the test.
        assertTrue(maps.getDataString(), maps.getDataString().startsWith("http://maps.google.com/maps?saddr=&daddr=Harbor Convention Center Boston, MA"));
    }

    @Test
    public void updateEventDownloadsOnlyTheChangedModulesAndHomeShowsThem() {
        host.open(HARBOR);
        JsonObject event = backend.event("101");
        // Renaming the event and raising only the "event" version to "2" means a version check
        // should find that one module changed and no other.
        event.getAsJsonObject("details").addProperty("name", "Harbor Tech Summit 2025 Live");
        event.getAsJsonObject("versions").addProperty("event", "2");
        // Requests from opening the event are cleared so the checks below see only what Update
        // sent.
        backend.requests.clear();

        host.click("Update");
        assertTrue(backend.requests.toString(), backend.requests.contains("getversions.php"));
        assertTrue(backend.requests.toString(), backend.requests.contains("eventdetails.php"));
        assertEquals("Harbor Tech Summit 2025 Live", EventDAO.getInstance(context()).getValue("event_name"));
        // Each module whose version did not change must not be fetched again; any of these
        // endpoints in the request log fails the test and names the endpoint.
        for (String unchanged : new String[]{"getmenus.php", "sessions.php", "speakers.php", "sponsors.php", "getads.php", "getlanguage.php"})
            assertFalse(unchanged, backend.requests.contains(unchanged));
        host.menu("Home");
        assertTrue(host.screen().toString(), host.screen().contains("Harbor Tech Summit 2025 Live"));
    }

    @Test
    public void updateEventOfflineShowsTheCheckInternetMessageAndChangesNothing() {
        host.open(HARBOR);
        Activity home = host.current();
        // A null active network makes the app see no connection, so Update must stop before any
        // request.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        backend.requests.clear();

        host.click("Update");
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        // assertSame shows Update neither opened nor replaced a screen.
        assertSame(home, host.current());
        assertTrue(backend.requests.isEmpty());
    }

    @Test
    public void pushYesRegistersTheDeviceAndIsNotAskedAgain() {
        host.click(HARBOR);
        assertTrue(host.screen().toString(), host.screen().contains(PUSH));
        host.click("OK");
        // Device registration reaches the backend asynchronously, so the test waits until the
        // event JSON gains a "devices" array.
        waitFor(() -> backend.event("101").has("devices"));
        JsonArray devices = backend.event("101").getAsJsonArray("devices");
        // The token stored on the server must be the push channel id of this install.
        assertEquals(UAirship.shared().getPushManager().getChannelId(), devices.get(0).getAsJsonObject().get("device_token").getAsString());

        // Choosing the same event again after answering yes must skip the prompt.
        host.menu("Switch event").click(HARBOR);
        assertFalse(host.screen().contains(PUSH));
    }

    @Test
    public void pushNoIsRememberedAndNotAskedAgain() {
        // Cancel answers no; the choice is stored, so reopening the event lands straight on
        // Gridhome with no prompt and no device sent.
        host.click(HARBOR).click("Cancel");
        host.menu("Switch event").click(HARBOR);
        assertTrue(host.screen().toString(), host.current() instanceof Gridhome);
        assertFalse(host.screen().contains(PUSH));
        assertFalse(backend.event("101").has("devices"));
    }

    @Test
    public void homeAlternatesTheEventsBannersAndATapRecordsTheClickAndOpensTheAd() {
        host.open(HARBOR);
        Set<String> shown = new HashSet<>();
        shown.add(visibleBanner().adId);
        // Advancing the main looper's clock by six seconds lets the banner rotation run; across
        // the two samples both seeded ads, 901 and 902, must have been shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        AdData ad = visibleBanner();
        shown.add(ad.adId);
        assertEquals(Set.of("901", "902"), shown);

        // A single ACTION_DOWN at (0, 0) with zero times is enough to trigger the banner; no
        // ACTION_UP follows.
        bannerView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        host.settle();
        assertTrue(host.current() instanceof WebViewActivity);
        assertEquals(ad.gotoUrl, host.current().getIntent().getStringExtra("url"));
        // The click is stored locally as a report with the ad's id, e.g. "AD_CLICK 901".
        assertTrue(reports().contains("AD_CLICK " + ad.adId));

        // the detail screens show the event's ads too
        host.back().menu("Speakers").click("Tom Becker");
        assertTrue(host.current() instanceof SpeakerDetailActivity);
        assertTrue(shown.contains(visibleBanner().adId));
    }

    @Test
    public void bannersTurnWithoutLoweringThePriorityOfTheScreensThread() {
        host.open(HARBOR);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNotNull(visibleBanner());
        // Rotating banners must leave the UI thread at default priority; the check runs after six
        // seconds of rotation.
        assertEquals(Process.THREAD_PRIORITY_DEFAULT, Process.getThreadPriority(Process.myTid()));
    }

    @Test
    public void closedHomeIsLetGoByItsPresenter() throws ReflectiveOperationException {
        host.open(HARBOR);
        Activity home = host.current();
        // The presenter is private to BaseActivity, so reflection reads it before the activity
        // goes away.
        Field presenter = BaseActivity.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        Object homePresenter = presenter.get(home);
        host.stop(); // the last screen: the platform destroys it
        assertTrue(home.isDestroyed());
        Method view = BasePresenter.class.getDeclaredMethod("getView");
        view.setAccessible(true);
        // After destroy, the presenter's getView must return null, meaning it no longer holds the
        // closed screen.
        assertNull(view.invoke(homePresenter));
    }

    @Test
    public void reportsGoToTheBackendWhenHomeClosesAndTheTableEmpties() {
        host.open(HARBOR);
        // reports() joins action and objectId with a space, so a menu view with an empty id reads
        // "MENU_VIEW " and one with a null id reads "MENU_VIEW null"; either form passes.
        assertTrue(reports().toString(), reports().contains("MENU_VIEW ") || reports().contains("MENU_VIEW null"));
        Activity home = host.current();
        // the user swipes the drawer shut (Robolectric draws no closing animation), then presses back twice
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START, false);
        home.onBackPressed();
        home.onBackPressed();
        // Home is expected to be finishing after the second back press.
        assertTrue(home.isFinishing());
        host.settle();
        // If settling did not already destroy the screen, stopping the host does.
        if (!home.isDestroyed()) host.stop(); // the last screen: the platform destroys it

        // The local report table empties only once the reports have been uploaded, so waiting on
        // it also waits for the upload.
        waitFor(() -> ReportDAO.getInstance(context()).getList().isEmpty());
        Set<String> sent = new HashSet<>();
        for (JsonElement report : backend.event("101").getAsJsonArray("reports"))
            sent.add(report.getAsJsonObject().get("action").getAsString());
        // Server-side reports are reduced to their action names; both the home view and the menu
        // view must have arrived.
        assertTrue(sent.toString(), sent.contains("HOME_VIEW") && sent.contains("MENU_VIEW"));
    }

    @Test
    public void labelsAndColoursFollowEachEvent() {
        host.open(HARBOR);
        assertTrue(host.screen().toString(), host.screen().contains("Information"));
        // Harbor's labels are English and its theme colour is #0D47A1 on both the toolbar and the
        // drawer icons.
        assertColour("#0D47A1");

        host.menu("Switch event");
        host.open("Riverside Health Forum 2026");
        // The second event carries Spanish labels and its own colour, so text and tint must change
        // when the event changes.
        assertTrue(host.screen().toString(), host.screen().contains("Información"));
        assertTrue(host.screen().contains("Lugar :"));
        assertColour("#00796B");
    }

    @Test
    public void aboutOptionOpensAboutInHome() {
        host.open(HARBOR);
        // Fires the options menu's About item directly, as if chosen from the toolbar menu.
        shadowOf(host.current()).clickMenuItem(R.id.about);
        host.settle();
        assertTrue(host.current() instanceof Gridhome);
        // About opens as a fragment in Home's container, not as a new activity.
        assertTrue(((Gridhome) host.current()).getSupportFragmentManager().findFragmentById(R.id.container) instanceof AboutFragment);
    }

    @Test
    public void afterAFailedCallTheNextHomeAsksToCheckTheInternetAndGoesBackToTheList() {
        host.open(HARBOR);
        backend.stop();
        // With the backend down, Update fails; the test waits until the failure is recorded in
        // RequestingCachingDao as a non-empty value.
        host.click("Update").until(() -> !RequestingCachingDao.getInstance(context()).getValue().isEmpty());
        // the home Update opened asks when the call failed before it was set up; else the next home does
        if (!host.screen().contains("Error: Please check your internet connection")) host.click("Update");
        assertTrue(host.screen().toString(), host.current() instanceof Gridhome && host.screen().contains("Error: Please check your internet connection"));
        // The backend is restarted on the port of the ccap.backend property, the same address the
        // app was built to call.
        backend = BackendServer.start(URI.create(System.getProperty("ccap.backend")).getPort());
        host.click("Ok");
        assertTrue(host.current() instanceof EventListActivity);
        // Confirming the error returns to the event list and clears the recorded failure, so the
        // next home will not ask again.
        assertTrue(RequestingCachingDao.getInstance(context()).getValue().isEmpty());
    }

    private void tap(int id) {
        // Looks up the view on the current screen; the assertion fails clearly if this screen
        // lacks that id.
        View view = host.current().findViewById(id);
        assertNotNull(view);
        view.performClick();
        // Lets the click's follow-up work, such as starting a screen, run before the caller
        // asserts.
        host.settle();
    }

    private ImageView bannerView() {
        ImageView first = host.current().findViewById(R.id.banner1), second = host.current().findViewById(R.id.banner2);
        // Two ImageViews take turns showing ads; banner1 is returned when visible, otherwise
        // banner2 is returned without checking its visibility.
        return first.getVisibility() == View.VISIBLE ? first : second;
    }

    private AdData visibleBanner() {
        // Each banner view carries the ad it shows as its tag; the cast fails if the tag is not
        // AdData.
        return (AdData) bannerView().getTag();
    }

    private Set<String> reports() {
        Set<String> reports = new HashSet<>();
        // Each stored report becomes "action objectId"; duplicates collapse in the set, and a null
        // id prints as "null".
        for (ReportData report : ReportDAO.getInstance(context()).getList()) reports.add(report.action + " " + report.objectId);
        return reports;
    }

    private void assertColour(String colour) {
        // Assumes the toolbar background is a plain ColorDrawable; any other drawable makes the
        // cast throw.
        assertEquals(Color.parseColor(colour), ((ColorDrawable) host.current().findViewById(R.id.toolbar).getBackground()).getColor());
        NavigationView navigation = host.current().findViewById(R.id.nav_view);
        // The drawer's item icon tint list must default to the same colour as the toolbar.
        assertEquals(Color.parseColor(colour), navigation.getItemIconTintList().getDefaultColor());
    }
}

/*
 * Tests of content sync and local storage that call DataFetchService, the API classes and the DAOs
 * directly, without screens. Before each test, event 101 is set in both the Constants field and
 * the preferences, and the service is built. The tests cover the first full sync, version-based
 * partial updates, keeping unanswered calls in RequestingCachingDao, and failures that must leave
 * stored data and the database usable. Several tests stop the backend partway to check how code
 * behaves when no answer comes.
 */
package com.torbevo.activities;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import com.torbevo.BackendTest;
import com.torbevo.Utils.Constants;
import com.torbevo.backend.apis.LikeUnlikeSessionAPI;
import com.torbevo.backend.apis.MeetingAPI;
import com.torbevo.backend.apis.MenuAPI;
import com.torbevo.backend.apis.SessionsAPI;
import com.torbevo.backend.apis.SpeakerAPI;
import com.torbevo.backend.apis.VersionAPI;
import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.db.MyDbHandler;
import com.torbevo.backend.db.dao.ChannelDAO;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.backend.db.dao.EventListDao;
import com.torbevo.backend.db.dao.ExhibitorDAO;
import com.torbevo.backend.db.dao.FeedDAO;
import com.torbevo.backend.db.dao.FriendsDAO;
import com.torbevo.backend.db.dao.LocaleDAO;
import com.torbevo.backend.db.dao.LogisticsDAO;
import com.torbevo.backend.db.dao.MeetingDAO;
import com.torbevo.backend.db.dao.MenuDAO;
import com.torbevo.backend.db.dao.RequestingCachingDao;
import com.torbevo.backend.db.dao.SessionDAO;
import com.torbevo.backend.db.dao.SpeakerDAO;
import com.torbevo.backend.db.dao.SponsorDAO;
import com.torbevo.backend.db.dao.VersionDao;
import com.torbevo.data.AFData;
import com.torbevo.data.EventData;
import com.torbevo.data.FriendData;
import com.torbevo.data.Link;
import com.torbevo.data.MenuData;
import com.torbevo.data.SponsorData;
import com.torbevo.okHttpPackage.ApiRequestOkHttp;
import com.torbevo.prefs.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContentSyncTest extends BackendTest {

    /**
     * Built fresh for each test. Its onHandleIntent is called directly, so a sync runs to the end
     * on the test thread.
     */
    private DataFetchService service;

    @Before
    public void pickEvent() {
        // Points the static EVENT_ID and the stored event-id preference at event 101 before the
        // service is created.
        Constants.EVENT_ID = "101";
        Preferences.getInstances(context()).setEventId("101");
        service = Robolectric.buildService(DataFetchService.class).create().get();
    }

    @Test
    public void firstSyncFillsEveryContentTableFromTheMenuApisList() {
        // One pass of the service's work with an empty intent, run synchronously.
        service.onHandleIntent(new Intent());

        assertFalse(MenuDAO.getInstance(context()).fetchMenu().isEmpty());
        assertEquals("Harbor Tech Summit 2025", EventDAO.getInstance(context()).getValue("event_name"));
        assertTrue(SessionDAO.getInstance(context()).getSessionWithId("1002").name != null);
        assertFalse(SpeakerDAO.getInstance(context()).getSpeakerList(true).isEmpty());
        assertFalse(SponsorDAO.getInstance(context()).getSponsorList("").isEmpty());
        assertFalse(ExhibitorDAO.getInstance(context()).getExhibitorList(false, 0).isEmpty());
        assertFalse(LocaleDAO.getInstance(context()).getValue("PLEASE_CHECK_INTERNET_CONNECTION").isEmpty());
        // When a sync finishes, the first broadcast sent is GO_TO_NEXT_SCREEN.
        assertEquals("GO_TO_NEXT_SCREEN", shadowOf(context()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void updateRerunsOnlyTheModulesWhoseVersionChanged() {
        service.onHandleIntent(new Intent());
        Preferences.getInstances(context()).setIsAppVisited(true);
        new VersionAPI(context()).executeOnExecutor();
        List<APICall> unchanged = new VersionAPI(context()).prepareMenuList(VersionDao.getInstance(context()).getMisMatchedVersions());
        // Right after a full sync, the versions match, so the schedule module is not up for a
        // rerun.
        assertFalse(contains(unchanged, SessionsAPI.class));

        // the last seat of session 1007 is taken: the schedule's version moves on, the speakers' does not
        final boolean[] done = {false};
        LikeUnlikeSessionAPI like = new LikeUnlikeSessionAPI(context());
        like.setListener(response -> done[0] = true);
        // Takes the last seat of session 1007. The listener sets done, and waitFor blocks until it
        // does.
        like.hit("add", "1007");
        waitFor(() -> done[0]);
        VersionAPI versionAPI = new VersionAPI(context());
        versionAPI.executeOnExecutor();
        // Builds the rerun list from the modules whose stored versions now differ from the
        // backend's.
        List<APICall> changed = versionAPI.prepareMenuList(VersionDao.getInstance(context()).getMisMatchedVersions());
        assertTrue(contains(changed, SessionsAPI.class));
        assertFalse(contains(changed, SpeakerAPI.class));

        service.onHandleIntent(new Intent());
        // A further sync reruns the schedule, so session 1007 is stored as full ("1").
        assertEquals("1", SessionDAO.getInstance(context()).getSessionWithId("1007").registrationFull);
    }

    @Test
    public void aCallWithoutAnswerIsKeptInRequestingCachingAndARefusalIsNot() {
        // An unknown event id makes the backend answer with a refusal. Because an answer came,
        // nothing is kept for retry.
        Constants.EVENT_ID = "999";
        new MenuAPI(context()).executeOnExecutor();
        assertTrue(RequestingCachingDao.getInstance(context()).getValue().isEmpty());

        // With the backend stopped, the call gets no answer and is kept under its API name.
        backend.stop();
        new MenuAPI(context()).executeOnExecutor();
        assertEquals("MenuAPI", RequestingCachingDao.getInstance(context()).getValue().get(0).apiName);
    }

    @Test
    public void anOkHttpCallThatFailsKeepsTheServersReason() {
        ApiResponse<?>[] answer = new ApiResponse<?>[1];
        // Requests a file the backend does not have. The assertion right after expects the
        // callback to have run by the time makeCall returns.
        ApiRequestOkHttp.getInstance().setBaseUrl(backend.url() + "/files/none.png").makeCall(r -> answer[0] = (ApiResponse<?>) r);
        assertFalse(answer[0].isSuccess);
        // The failure description carries the server's own message.
        assertEquals("No file none.png", answer[0].failure.description);
    }

    @Test
    public void aMeetingSyncWithoutAnswerKeepsTheStoredMeetings() {
        // Meetings are fetched for a logged-in attendee, so an attendee id is stored first.
        Preferences.getInstances(context()).setAttendeeId("301");
        new MeetingAPI(context()).run();
        int stored = MeetingDAO.getInstance(context()).getMeetings().size();
        assertTrue(stored > 0);

        backend.stop();
        new MeetingAPI(context()).run();
        // A failed meeting sync must not clear the stored meetings.
        assertEquals(stored, MeetingDAO.getInstance(context()).getMeetings().size());
    }

    @Test
    public void aScreenThemedWhileASyncReplacesTheEventRowTakesTheStoredColour() {
        service.onHandleIntent(new Intent());
        EventDAO.getInstance(context()).deleteEventData(); // EventDAO.insert's first step, on the sync's thread
        // Clearing the cached colour makes getThemeColor fall back to the stored value. The row
        // was just deleted, so this exercises the path where a sync is replacing it.
        Constants.EventResource.eventColor = null;
        // The expected value is the event's colour as stored by the earlier sync.
        assertEquals(Color.parseColor("#0D47A1"), Robolectric.buildActivity(LoginActivity.class).get().getThemeColor());
    }

    @Test
    public void anEntitysOlderFeedAndAllLogisticsAreRead() {
        FeedDAO feed = FeedDAO.getInstance(context());
        for (String id : new String[]{"5", "6", "7"}) {
            AFData post = new AFData();
            post.activityId = id;
            post.typeId = "201";
            // Zero counts and an empty comment list fill the fields updateFeed stores.
            post.commentsCount = post.likesCount = post.currentUserLiked = 0;
            post.setComments(new ArrayList<>());
            feed.updateFeed(post, "feed_table");
        }
        // Three posts (5, 6, 7) belong to entity 201. Asking from id 7 is expected to return the
        // two older ones, 5 and 6.
        assertEquals(2, feed.fetchFeedList("feed_table", "7", true, "201", false).size());

        LogisticsDAO.getInstance(context()).insertData(Arrays.asList(link("701", "logistics1"), link("702", "prizes")));
        // An empty filter returns logistics of every type: here one logistics1 and one prizes
        // entry.
        assertEquals(2, LogisticsDAO.getInstance(context()).getLogistics("", null).size());
    }

    @Test
    public void chatCountsEveryUnreadMessageAndRequestAndClearsOnlyItsChannels() {
        Preferences.getInstances(context()).setAttendeeId("301");
        // Bob has a sent request with one unread message. Friend 303 has a received request with
        // none.
        FriendData bob = friend("302", "sent", "1");
        FriendsDAO.getInstance(context()).insert(Collections.singletonList(bob), true);
        FriendsDAO.getInstance(context()).insert(Collections.singletonList(friend("303", "received", "0")), false);
        // The total is expected to be 2: Bob's unread message plus the pending request. The count
        // comes back as a string, hence the parse and zero delta.
        assertEquals(2, Double.parseDouble(FriendsDAO.getInstance(context()).getTotalUnreadCount()), 0);

        ChannelDAO.getInstance(context()).insert(Collections.singletonList(bob));
        // Deleting the channels for attendee 301 empties the channels table and leaves both friend
        // rows.
        ChannelDAO.getInstance(context()).deleteChannels("301");
        assertEquals(0, DatabaseUtils.queryNumEntries(MyDbHandler.getInstance(context()).getDb(), "channels"));
        assertEquals(2, DatabaseUtils.queryNumEntries(MyDbHandler.getInstance(context()).getDb(), "friends"));
    }

    @Test
    public void aListThatFailsHalfWayKeepsTheOldOne() {
        EventListDao events = EventListDao.getInstance(context());
        events.insert(Collections.singletonList(event("101", "Harbor Tech Summit 2025")));
        // The second list holds an event with a null name, which makes the insert fail partway.
        // The earlier list must survive.
        events.insert(Arrays.asList(event("102", "Riverside Health Forum 2026"), event("103", null)));
        assertEquals("Harbor Tech Summit 2025", events.fetchEventList().get(0).name);
    }

    @Test
    public void aSponsorListThatFailsLeavesTheDatabaseToTheOtherThreads() throws InterruptedException {
        SponsorData sponsor = new SponsorData();
        sponsor.sponsorId = "501";
        sponsor.name = sponsor.type = sponsor.url = sponsor.largeUrl = sponsor.weburl = "";
        // A sponsor with blank fields makes insertData throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> SponsorDAO.getInstance(context()).insertData(Collections.singletonList(sponsor)));

        // Another thread then writes to the database. If the failed insert had left the database
        // held, this thread would block.
        Thread sync = new Thread(() -> MenuDAO.getInstance(context()).insert(Collections.emptyList()));
        // Daemon, so a stuck thread cannot keep the test JVM running.
        sync.setDaemon(true);
        sync.start();
        // Waits at most five seconds, then checks that the write finished.
        sync.join(5000);
        assertFalse(sync.isAlive());
    }

    @Test
    public void anUpgradeAddsTheColumnsAfterOneTheDatabaseAlreadyHas() {
        // An in-memory database standing in for an old install, with the older tables.
        SQLiteDatabase old = SQLiteDatabase.create(null);
        // event_list already has remove_text. The 8-to-9 upgrade must still go on to add
        // sessions.additional_information.
        old.execSQL("CREATE TABLE event_list(event_id TEXT, remove_text TEXT)");
        old.execSQL("CREATE TABLE sessions(id TEXT)");
        MyDbHandler.getInstance(context()).onUpgrade(old, 8, 9);
        assertTrue(old.rawQuery("select * from sessions", null).getColumnIndex("additional_information") >= 0);
    }

    @Test
    public void clearingEveryTableLeavesTheDatabaseOpenForTheDaos() {
        MenuData home = new MenuData();
        home.menuName = "home";
        MenuDAO.getInstance(context()).insert(Collections.singletonList(home));
        // deleteAll empties every table. The insert that follows must still work on the same
        // handler.
        MyDbHandler.getInstance(context()).deleteAll();
        MenuDAO.getInstance(context()).insert(Collections.singletonList(home));
        assertEquals(1, MenuDAO.getInstance(context()).fetchMenu().size());
    }

    private static Link link(String id, String type) {
        Link link = new Link();
        link.id = id;
        link.type = type;
        // Blank strings rather than nulls for the fields the tests do not care about.
        link.name = link.url = link.doctype = link.docOrder = "";
        return link;
    }

    private static FriendData friend(String attendeeId, String reqStatus, String unread) {
        FriendData friend = new FriendData();
        friend.attendeeId = attendeeId;
        friend.reqStatus = reqStatus;
        friend.unreadMsgCount = unread;
        // The remaining text fields are blank, so only the id, request status and unread count
        // vary between friends.
        friend.friendStatus = friend.reqText = friend.lastMessage = friend.lastPresence = friend.state = friend.time = "";
        return friend;
    }

    private static EventData event(String id, String name) {
        EventData event = new EventData();
        event.eventId = id;
        event.name = name;
        // Every event gets the same fixed dates. Only the id and name come from the caller, and
        // the name may be null.
        event.startDate = event.endDate = "2025-10-14";
        event.image = event.locale = event.city = event.isTimeShown = event.isLoginRequiredForLogistic = event.removeDateTimeShowText = "";
        return event;
    }

    /**
     * True only when an API's class is exactly the given type (subclasses do not count).
     */
    private static boolean contains(List<APICall> apis, Class<?> type) {
        for (APICall api : apis)
            if (api.getClass() == type) return true;
        return false;
    }
}

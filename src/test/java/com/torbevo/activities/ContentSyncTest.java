package com.torbevo.activities;

import android.content.Intent;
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
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.backend.db.dao.ExhibitorDAO;
import com.torbevo.backend.db.dao.LocaleDAO;
import com.torbevo.backend.db.dao.MeetingDAO;
import com.torbevo.backend.db.dao.MenuDAO;
import com.torbevo.backend.db.dao.RequestingCachingDao;
import com.torbevo.backend.db.dao.SessionDAO;
import com.torbevo.backend.db.dao.SpeakerDAO;
import com.torbevo.backend.db.dao.SponsorDAO;
import com.torbevo.backend.db.dao.VersionDao;
import com.torbevo.prefs.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContentSyncTest extends BackendTest {

    private DataFetchService service;

    @Before
    public void pickEvent() {
        Constants.EVENT_ID = "101";
        Preferences.getInstances(context()).setEventId("101");
        service = Robolectric.buildService(DataFetchService.class).create().get();
    }

    @Test
    public void firstSyncFillsEveryContentTableFromTheMenuApisList() {
        service.onHandleIntent(new Intent());

        assertFalse(MenuDAO.getInstance(context()).fetchMenu().isEmpty());
        assertEquals("Harbor Tech Summit 2025", EventDAO.getInstance(context()).getValue("event_name"));
        assertTrue(SessionDAO.getInstance(context()).getSessionWithId("1002").name != null);
        assertFalse(SpeakerDAO.getInstance(context()).getSpeakerList(true).isEmpty());
        assertFalse(SponsorDAO.getInstance(context()).getSponsorList("").isEmpty());
        assertFalse(ExhibitorDAO.getInstance(context()).getExhibitorList(false, 0).isEmpty());
        assertFalse(LocaleDAO.getInstance(context()).getValue("PLEASE_CHECK_INTERNET_CONNECTION").isEmpty());
        assertEquals("GO_TO_NEXT_SCREEN", shadowOf(context()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void updateRerunsOnlyTheModulesWhoseVersionChanged() {
        service.onHandleIntent(new Intent());
        Preferences.getInstances(context()).setIsAppVisited(true);
        new VersionAPI(context()).executeOnExecutor();
        List<APICall> unchanged = new VersionAPI(context()).prepareMenuList(VersionDao.getInstance(context()).getMisMatchedVersions());
        assertFalse(contains(unchanged, SessionsAPI.class));

        // the last seat of session 1007 is taken: the schedule's version moves on, the speakers' does not
        final boolean[] done = {false};
        LikeUnlikeSessionAPI like = new LikeUnlikeSessionAPI(context());
        like.setListener(response -> done[0] = true);
        like.hit("add", "1007");
        waitFor(() -> done[0]);
        VersionAPI versionAPI = new VersionAPI(context());
        versionAPI.executeOnExecutor();
        List<APICall> changed = versionAPI.prepareMenuList(VersionDao.getInstance(context()).getMisMatchedVersions());
        assertTrue(contains(changed, SessionsAPI.class));
        assertFalse(contains(changed, SpeakerAPI.class));

        service.onHandleIntent(new Intent());
        assertEquals("1", SessionDAO.getInstance(context()).getSessionWithId("1007").registrationFull);
    }

    @Test
    public void aCallWithoutAnswerIsKeptInRequestingCachingAndARefusalIsNot() {
        Constants.EVENT_ID = "999";
        new MenuAPI(context()).executeOnExecutor();
        assertTrue(RequestingCachingDao.getInstance(context()).getValue().isEmpty());

        backend.stop();
        new MenuAPI(context()).executeOnExecutor();
        assertEquals("MenuAPI", RequestingCachingDao.getInstance(context()).getValue().get(0).apiName);
    }

    @Test
    public void aMeetingSyncWithoutAnswerKeepsTheStoredMeetings() {
        Preferences.getInstances(context()).setAttendeeId("301");
        new MeetingAPI(context()).run();
        int stored = MeetingDAO.getInstance(context()).getMeetings().size();
        assertTrue(stored > 0);

        backend.stop();
        new MeetingAPI(context()).run();
        assertEquals(stored, MeetingDAO.getInstance(context()).getMeetings().size());
    }

    @Test
    public void aScreenThemedWhileASyncReplacesTheEventRowTakesTheStoredColour() {
        service.onHandleIntent(new Intent());
        EventDAO.getInstance(context()).deleteEventData(); // EventDAO.insert's first step, on the sync's thread
        Constants.EventResource.eventColor = null;
        assertEquals(Color.parseColor("#0D47A1"), Robolectric.buildActivity(LoginActivity.class).get().getThemeColor());
    }

    private static boolean contains(List<APICall> apis, Class<?> type) {
        for (APICall api : apis)
            if (api.getClass() == type) return true;
        return false;
    }
}

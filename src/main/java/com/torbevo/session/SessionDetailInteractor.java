/*
 * Feeds the session detail screen from the stored session and two server calls. fetchData pushes
 * each field of the session to the listener, asks the availability API when a seat limit is set,
 * and reports the tabs. doFav removes a favourite locally at once but adds one only after the like
 * API answers, and both paths notify ListWatcher so registered session lists refresh.
 */
package com.torbevo.session;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.torbevo.activity_feed.common.AFBaseInteractor;
import com.torbevo.backend.DateTime;
import com.torbevo.backend.apis.LikeUnlikeSessionAPI;
import com.torbevo.backend.apis.SessionAvailabilityApi;
import com.torbevo.backend.db.dao.SessionDAO;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.ScheduleData;
import com.torbevo.fragments.AboutFragment;

import java.util.ArrayList;
import java.util.List;

public class SessionDetailInteractor extends AFBaseInteractor implements SessionDetailContract.Interactor {

    @Override
    public void fetchData(String sessionId, Context context, SessionDetailContract.OnInteractor listener) {
        ScheduleData data = getScheduleData(sessionId, context);
        listener.onEventName(data.name);
        // Tracks are joined with ", ", so two tracks "Design" and "Data" give "Design, Data".
        listener.onTrackName(TextUtils.join(", ", data.track));
        listener.onEventDate(DateTime.getInstance().formatDateTime(data.startTime, "dd MMM"));
        listener.onEventTime(ScheduleHelper.formatSessionTime(data.startTime, data.endTime));
        // Optional fields are reported only when non-empty, so those callbacks may not fire at
        // all.
        if (!isTextEmpty(data.location))
            listener.onEventLocation(data.location);
        if (!isTextEmpty(data.dressCode))
            listener.onDressAttire(data.dressCode);
        if (!isTextEmpty(data.sessionSponsorName))
            listener.onSponsorName(data.sessionSponsorName);
        if (!isTextEmpty(data.additionalInformation))
            listener.onAdditionalInfo(data.additionalInformation);
        listener.onFav(data.isFav);
        // An empty limit or a limit of "0" means no seat check is made.
        if (!isTextEmpty(data.maxLimitOfAttendees) && !data.maxLimitOfAttendees.equals("0"))
            getAttendeeAvailability(context, sessionId, listener);

        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        // The About tab exists only when there is a summary, a link or a speaker; otherwise both
        // titles and fragments are empty.
        if (!isTextEmpty(data.summary) || !isListEmpty(data.sessionlinks) || !isListEmpty(data.speakerId)) {
            fragments.add(new AboutFragment());
            titles.add(getLocale(context, "ABOUT"));
        }
        listener.onTabs(titles);
        listener.onFragmentCount(fragments.size(), fragments);
    }

    // as SetSessionData.addToCalendar: add through the API, remove locally at once
    @Override
    public void doFav(String sessionId, int flag, Context context, SessionDetailContract.OnInteractor listener) {
        // Stops here when the login screen was opened instead.
        if (ScheduleHelper.isLoginRequiredToLike(context, SessionDetailActivity.class))
            return;
        ScheduleData data = getScheduleData(sessionId, context);
        if (flag == SessionDetailContract.REMOVE) {
            // Removal does not wait for the server: the request is sent, then the calendar entry,
            // the stored flag and the view are updated at once.
            ScheduleHelper.addRemoveSession("delete", sessionId, context);
            DateTime.getInstance().removeFromCalendar(context, data);
            SessionDAO.getInstance(context).likeUnlikeSession(sessionId, 0);
            listener.showMessage(getLocale(context, "EVENT_REMOVE_FROM_CALENDER"), IBaseView.SHOW_TOAST);
            listener.onFav(false);
            ListWatcher.getInstance().notifyList();
            return;
        }
        listener.showProgress(getLocale(context, "PLEASE_WAIT"));
        LikeUnlikeSessionAPI api = new LikeUnlikeSessionAPI(context);
        api.setListener(response -> {
            listener.hideProgress();
            // Only a reply with no body, a failure response and a failure status of exactly "1" or
            // "2" counts as a refusal. Anything else, including other statuses, is saved as a
            // favourite.
            if (response.responseBody == null && response.failureResponse != null && response.failure.status != null
                    && response.failure.status.matches("1|2")) {
                listener.showMessage(response.failure.description, IBaseView.SHOW_TOAST);
                return;
            }
            SessionDAO.getInstance(context).likeUnlikeSession(sessionId, 1);
            DateTime.getInstance().saveToCalendar(context, data);
            listener.showMessage(getLocale(context, "EVENT_ADDED_TO_CALENDER"), IBaseView.SHOW_TOAST);
            listener.onFav(true);
            // Lists registered with ListWatcher refresh after the stored flag changes.
            ListWatcher.getInstance().notifyList();
        });
        api.hit("add", sessionId);
    }

    @Override
    public void getAttendeeAvailability(Context context, String sessionId, SessionDetailContract.OnInteractor listener) {
        SessionAvailabilityApi api = new SessionAvailabilityApi(context);
        api.setListener(response -> {
            // Failures are ignored, so the availability is not reported.
            if (response.isSuccess && response.response != null)
                listener.onAttendeeAvailability(response.response.availableSessions);
        });
        api.hit(sessionId);
    }

    @Override
    public ScheduleData getScheduleData(String sessionId, Context context) {
        return SessionDAO.getInstance(context).getSessionWithId(sessionId);
    }

    @Override
    public String getSessionTag(String sessionId, Context context) {
        // The tag is the session's name.
        return getScheduleData(sessionId, context).name;
    }
}

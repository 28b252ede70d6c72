/*
 * Supplies the session list screen from the local SessionDAO in two modes: by date, track and
 * search text, or limited to a map location's sessions. In location mode fetchDateListBySessionIds
 * must run first, since it stores the ids that later fetchList calls filter by date. Track ids are
 * turned into track names before querying.
 */
package com.torbevo.session;

import android.content.Context;

import com.annimon.stream.Stream;
import com.google.gson.reflect.TypeToken;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.DateTime;
import com.torbevo.backend.db.dao.SessionDAO;
import com.torbevo.backend.db.dao.SessionTracksDAO;
import com.torbevo.backend.mvp.BaseInteractor;
import com.torbevo.data.ScheduleData;

import java.util.ArrayList;
import java.util.List;

public class ScheduleListInteractor extends BaseInteractor implements ScheduleListContract.Interactor {

    // the sessions of a map location, set by fetchDateListBySessionIds
    private List<String> sessionIds = new ArrayList<>();

    // child sessions are listed only while searching; otherwise they open under their parent
    @Override
    public List<ScheduleData> fetchList(String date, String trackId, String searchText, boolean isLocationChange,
                                        Context context, ScheduleListContract.OnInteraction listener) {
        if (isLocationChange)
            return Stream.of(SessionDAO.getInstance(context).getSessionsWithIds(sessionIds))
                    .filter(session -> session.startTime.startsWith(date)).toList();
        return SessionDAO.getInstance(context).getSessions(date, getTrackName(trackId, context), searchText, isTextEmpty(searchText));
    }

    @Override
    public void fetchDateList(String trackId, Context context, ScheduleListContract.OnInteraction listener) {
        listener.onDateListFetch(toTitles(SessionDAO.getInstance(context).getDateList(getTrackName(trackId, context))));
    }

    @Override
    public void fetchDateListBySessionIds(String sessionIds, Context context, ScheduleListContract.OnInteraction listener) {
        // The JSON array is parsed through a Gson TypeToken into a list of strings, which replaces
        // any earlier ids.
        this.sessionIds = Utility.getObj(sessionIds, new TypeToken<List<String>>() {}.getType());
        listener.onDateListFetch(toTitles(Stream.of(SessionDAO.getInstance(context).getSessionsWithIds(this.sessionIds))
                .map(session -> session.startTime.split(" ")[0]).distinct().sorted().toList()));
    }

    @Override
    public List<String> fetchTrackList(Context context) {
        // Only the track names are kept.
        return Stream.of(SessionTracksDAO.getInstance(context).getTrackList()).map(track -> track.track).toList();
    }

    @Override
    public List<ScheduleData> fetchChildSessions(String id, Context context) {
        return SessionDAO.getInstance(context).getChildSessions(id);
    }

    // null (all tracks) for no or an unknown track id
    private String getTrackName(String trackId, Context context) {
        return isTextEmpty(trackId) ? null : SessionTracksDAO.getInstance(context).getTrackName(trackId);
    }

    // "yyyy-MM-dd" -> the pager titles "MMM-dd-yyyy"
    private List<String> toTitles(List<String> dates) {
        return Stream.of(dates).map(date -> DateTime.getInstance().formatDateTime(date, "yyyy-MM-dd", "MMM-dd-yyyy")).toList();
    }
}

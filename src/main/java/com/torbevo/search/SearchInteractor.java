/*
 * Runs a local database search across attendees, sessions, speakers, sponsors and exhibitors and
 * hands the grouped results to the listener in one callback.
 */
package com.torbevo.search;

import android.content.Context;

import com.torbevo.backend.db.dao.AttendeeDAO;
import com.torbevo.backend.db.dao.ExhibitorDAO;
import com.torbevo.backend.db.dao.SessionDAO;
import com.torbevo.backend.db.dao.SpeakerDAO;
import com.torbevo.backend.db.dao.SponsorDAO;
import com.torbevo.backend.mvp.BaseInteractor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchInteractor extends BaseInteractor implements SearchContract.Interactor {

    // one section per kind of match, labelled by its locale key; attendees only where the event lets this user see them
    @Override
    public void fetchData(Context context, String searchQuery, SearchContract.OnInteraction listener) {
        // Insertion order is kept, so the sections reach the listener as attendees, sessions,
        // speakers, sponsors, exhibitors.
        Map<String, List<Object>> map = new LinkedHashMap<>();
        // A null query skips every lookup, and the listener still gets an empty map.
        if (searchQuery != null) {
            // Attendees are searched when the event flag is "n" in any case, or when the user is
            // logged in.
            if (getEventElement(context, "attendee_login_required").equalsIgnoreCase("n") || islogin(context))
                addSection(map, getLocale(context, "ATTENDEES"), AttendeeDAO.getInstance(context).getAttendeeList(searchQuery));
            addSection(map, getLocale(context, "SESSIONS"), SessionDAO.getInstance(context).getSessions(null, null, searchQuery, false));
            addSection(map, getLocale(context, "SPEAKERS"), SpeakerDAO.getInstance(context).searchByName(isFirstName(context), searchQuery, ""));
            addSection(map, getLocale(context, "SPONSORS"), SponsorDAO.getInstance(context).getSponsorList(searchQuery));
            addSection(map, getLocale(context, "EXHIBITORS"), ExhibitorDAO.getInstance(context).searchExhibitorByName(null, searchQuery, false));
        }
        listener.onListFetch(map);
    }

    /**
     * Empty or null results add no section, and matches are copied into a new list typed for the
     * map. If two kinds had the same label, only the later one would remain.
     */
    private void addSection(Map<String, List<Object>> map, String label, List<?> items) {
        if (!isListEmpty(items))
            map.put(label, new ArrayList<>(items));
    }
}

/*
 * Builds a session list from local DAOs for a given source and returns it synchronously through
 * the listener, with no server call.
 */
package com.torbevo.fragments.session;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.db.dao.AttendeeDAO;
import com.torbevo.backend.db.dao.SessionDAO;
import com.torbevo.backend.db.dao.SpeakerDAO;
import com.torbevo.backend.mvp.BaseInteractor;

import java.util.List;

public class SessionInteractor extends BaseInteractor implements SessionContract.Interactor {

    // id is a speaker, an attendee, a JSON list of session ids (maps) or a session whose child sessions are listed
    @Override
    public void fetchList(Context context, String from, String id, SessionContract.OnInteractor listener) {
        // Set by the three id-based branches only, since the fallback branch returns before it is
        // read.
        List<String> sessionIds;
        // The check calls equals on the literal, so a null from falls through to the child-session
        // branch. For "maps", id is a JSON array string, e.g. ["12","15"] parses to two session
        // ids.
        if ("speakers".equals(from))
            sessionIds = SpeakerDAO.getInstance(context).getSpeakerDetail(id).sessions;
        else if ("attendees".equals(from))
            sessionIds = AttendeeDAO.getInstance(context).getAttendeeDetail(id).sessions;
        else if ("maps".equals(from))
            sessionIds = Utility.getObj(id, new TypeToken<List<String>>() {}.getType());
        else {
            // Any other from treats id as a parent session and lists its child sessions instead.
            listener.showList(SessionDAO.getInstance(context).getChildSessions(id));
            return;
        }
        // All three id-based sources share one lookup by id list.
        listener.showList(SessionDAO.getInstance(context).getSessionsWithIds(sessionIds));
    }
}

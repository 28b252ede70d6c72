/*
 * Builds the flat track list for the schedule's track screen and inserts category header entries
 * between the tracks read from SessionTracksDAO.
 */
package com.torbevo.session;

import android.content.Context;

import com.torbevo.backend.db.dao.SessionTracksDAO;
import com.torbevo.backend.mvp.BaseInteractor;
import com.torbevo.data.TrackData;

import java.util.ArrayList;
import java.util.List;

public class ScheduleTrackListInteractor extends BaseInteractor implements ScheduleTrackListContract.Interactor {

    // each category gets a header row (isRow false) before its tracks
    @Override
    public void fetchList(Context context, ScheduleTrackListContract.OnInteraction listener) {
        List<TrackData> list = new ArrayList<>();
        String category = null;
        for (TrackData track : SessionTracksDAO.getInstance(context).getTrackList()) {
            // A header is added only when the category differs from the previous track's.
            // Categories A, A, B give header A, two tracks, header B, one track, and a category
            // that recurs later gets a second header.
            if (!isTextEmpty(track.category) && !track.category.equals(category)) {
                TrackData header = new TrackData();
                header.track = track.category;
                list.add(header);
            }
            category = track.category;
            // The flag is set on the DAO's own objects before they are listed.
            track.isRow = true;
            list.add(track);
        }
        listener.onListFetch(list);
    }
}

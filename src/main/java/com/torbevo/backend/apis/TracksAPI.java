/*
 * Loads the event's session tracks with a GET on /tracks.php carrying the current event id. A
 * successful reply saves its version under "track_version" and inserts the TrackData list via
 * SessionTracksDAO.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.Utils.Constants;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.base.BaseRunnable;
import com.torbevo.backend.db.dao.SessionTracksDAO;
import com.torbevo.data.Data;
import com.torbevo.data.TrackData;

import java.util.List;

public class TracksAPI extends BaseRunnable<Data<List<TrackData>>> {

    public TracksAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Void... args) {
        return "/tracks.php?event_id=" + Constants.EVENT_ID;
    }

    @Override
    public String getType() {
        return "GET";
    }

    @Override
    public void onCompleted(ApiResponse<Data<List<TrackData>>> result) {
        // Base completion runs first, then local storage is updated.
        super.onCompleted(result);

        // Failure leaves the stored version and track rows as they were.
        if (result.isSuccess) {
            saveVersion("track_version", result.response.version);
            SessionTracksDAO.getInstance(getContext()).insert(result.response.list);
        }
    }
}

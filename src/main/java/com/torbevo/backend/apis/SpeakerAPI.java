/*
 * Fetches the event's speakers with a GET whose URL carries the current Constants.EVENT_ID. On
 * success the reply's version is kept under "speaker_version" and the SpeakerData list is passed
 * to SpeakerDAO.insert.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.Utils.Constants;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.base.BaseRunnable;
import com.torbevo.backend.db.dao.SpeakerDAO;
import com.torbevo.data.Data;
import com.torbevo.data.SpeakerData;

import java.util.List;

public class SpeakerAPI extends BaseRunnable<Data<List<SpeakerData>>> {

    public SpeakerAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Void... args) {
        return "/speakers.php?event_id=" + Constants.EVENT_ID;
    }

    @Override
    public String getType() {
        return "GET";
    }

    @Override
    public void onCompleted(ApiResponse<Data<List<SpeakerData>>> result) {
        // The inherited completion logic runs before the version and rows are saved.
        super.onCompleted(result);

        // Nothing is stored for a failed request.
        if (result.isSuccess) {
            saveVersion("speaker_version", result.response.version);
            SpeakerDAO.getInstance(getContext()).insert(result.response.list);
        }
    }
}

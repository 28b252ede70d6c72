/*
 * Loads the event's sessions with a GET built from the current Constants.EVENT_ID. A successful
 * reply stores its version under "schedule_version" and inserts the ScheduleData rows through
 * SessionDAO.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.Utils.Constants;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.base.BaseRunnable;
import com.torbevo.backend.db.dao.SessionDAO;
import com.torbevo.data.Data;
import com.torbevo.data.ScheduleData;

import java.util.List;

public class SessionsAPI extends BaseRunnable<Data<List<ScheduleData>>> {

    public SessionsAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Void... args) {
        return "/sessions.php?event_id=" + Constants.EVENT_ID;
    }

    @Override
    public String getType() {
        return "GET";
    }

    @Override
    public void onCompleted(ApiResponse<Data<List<ScheduleData>>> result) {
        // Base completion handling runs first, before local storage changes.
        super.onCompleted(result);

        // A failed result leaves both the saved version and the session rows as they were.
        if (result.isSuccess) {
            saveVersion("schedule_version", result.response.version);
            SessionDAO.getInstance(getContext()).insert(result.response.list);
        }
    }
}

/*
 * Downloads the attendee list for the configured event with a GET. On success, it records the
 * returned version under "attendee_version" and saves the attendees through AttendeeDAO.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.Utils.Constants;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.base.BaseRunnable;
import com.torbevo.backend.db.dao.AttendeeDAO;
import com.torbevo.data.Data;
import com.torbevo.data.AttendeeData;

import java.util.List;

public class AttendeeAPI extends BaseRunnable<Data<List<AttendeeData>>> {

    public AttendeeAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Void... args) {
        return "/attendees.php?event_id=" + Constants.EVENT_ID;
    }

    @Override
    public String getType() {
        return "GET";
    }

    @Override
    public void onCompleted(ApiResponse<Data<List<AttendeeData>>> result) {
        super.onCompleted(result);

        if (result.isSuccess) {
            // No delete runs first here, unlike the alert list; the rows go straight to
            // AttendeeDAO.insert.
            saveVersion("attendee_version", result.response.version);
            AttendeeDAO.getInstance(getContext()).insert(result.response.list);
        }
    }
}

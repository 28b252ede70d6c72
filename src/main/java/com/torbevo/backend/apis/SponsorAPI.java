/*
 * Retrieves the event's sponsors with a GET on /sponsors.php using the current event id. A
 * successful reply saves its version under "sponsors_version" and inserts the SponsorData list
 * through SponsorDAO.insertData.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.Utils.Constants;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.base.BaseRunnable;
import com.torbevo.backend.db.dao.SponsorDAO;
import com.torbevo.data.Data;
import com.torbevo.data.SponsorData;

import java.util.List;

public class SponsorAPI extends BaseRunnable<Data<List<SponsorData>>> {

    public SponsorAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Void... args) {
        return "/sponsors.php?event_id=" + Constants.EVENT_ID;
    }

    @Override
    public String getType() {
        return "GET";
    }

    @Override
    public void onCompleted(ApiResponse<Data<List<SponsorData>>> result) {
        // The base completion runs before the local update.
        super.onCompleted(result);

        // Only success writes the version and rows; failure changes nothing here.
        if (result.isSuccess) {
            saveVersion("sponsors_version", result.response.version);
            SponsorDAO.getInstance(getContext()).insertData(result.response.list);
        }
    }
}

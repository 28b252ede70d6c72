/*
 * Fetches the ad list for the configured event with a GET and, on success, records the returned
 * version under "ads_version" and replaces the stored ads with the new list.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.Utils.Constants;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.base.BaseRunnable;
import com.torbevo.backend.db.dao.AdsDAO;
import com.torbevo.data.AdData;
import com.torbevo.data.Data;

import java.util.List;

public class AdsAPI extends BaseRunnable<Data<List<AdData>>> {

    public AdsAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Void... args) {
        return "/getads.php?event_id=" + Constants.EVENT_ID;
    }

    @Override
    public String getType() {
        return "GET";
    }

    @Override
    public void onCompleted(ApiResponse<Data<List<AdData>>> result) {
        super.onCompleted(result);
        Utility.logi("API", "AdsAPI");

        // A failed call skips all three steps, so the previous version and ads stay in place.
        if (result.isSuccess) {
            saveVersion("ads_version", result.response.version);
            // Clearing the table before inserting means ads dropped on the server also disappear
            // locally.
            AdsDAO.getInstance(getContext()).deleteAdsTable();
            AdsDAO.getInstance(getContext()).insert(result.response.list);
        }
    }
}

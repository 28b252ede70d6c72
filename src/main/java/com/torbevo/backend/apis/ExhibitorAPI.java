/*
 * Downloads the exhibitor list for the configured event with a GET. On success, it stores the
 * returned version under "exhibitors_version" and saves the exhibitors through ExhibitorDAO, the
 * same pattern AttendeeAPI follows.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.Utils.Constants;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.base.BaseRunnable;
import com.torbevo.backend.db.dao.ExhibitorDAO;
import com.torbevo.data.Data;
import com.torbevo.data.ExhibitorData;

import java.util.List;

public class ExhibitorAPI extends BaseRunnable<Data<List<ExhibitorData>>> {

    public ExhibitorAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Void... args) {
        return "/exhibitors.php?event_id=" + Constants.EVENT_ID;
    }

    @Override
    public String getType() {
        return "GET";
    }

    @Override
    public void onCompleted(ApiResponse<Data<List<ExhibitorData>>> result) {
        super.onCompleted(result);

        // A failure leaves both the stored version and the exhibitor rows unchanged.
        if (result.isSuccess) {
            saveVersion("exhibitors_version", result.response.version);
            ExhibitorDAO.getInstance(getContext()).insert(result.response.list);
        }
    }
}

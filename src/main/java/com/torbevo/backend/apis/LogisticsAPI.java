/*
 * Loads the event's logistics links with a GET built from the current Constants.EVENT_ID. A
 * successful reply records its version under "logistics_version" and inserts the links through
 * LogisticsDAO.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.Utils.Constants;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.base.BaseRunnable;
import com.torbevo.backend.db.dao.LogisticsDAO;
import com.torbevo.data.Data;
import com.torbevo.data.Link;

import java.util.List;

public class LogisticsAPI extends BaseRunnable<Data<List<Link>>> {

    public LogisticsAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Void... args) {
        return "/logistics.php?event_id=" + Constants.EVENT_ID;
    }

    @Override
    public String getType() {
        return "GET";
    }

    @Override
    public void onCompleted(ApiResponse<Data<List<Link>>> result) {
        // The base completion runs before local storage is updated.
        super.onCompleted(result);

        // A failed result skips both the version save and the insert.
        if (result.isSuccess) {
            saveVersion("logistics_version", result.response.version);
            LogisticsDAO.getInstance(getContext()).insertData(result.response.list);
        }
    }
}

/*
 * Posts method "list" to the alerts endpoint. It replaces the local alert table with the returned
 * alerts after the base class has run its own completion handling.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.db.dao.AlertDao;
import com.torbevo.data.AlertData;
import com.torbevo.data.Data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Response: {"data":[{"alert_id","notification_text","notification_date","is_read"}]} → alert_table
public class AlertListAPI extends APICall<Void, Data<List<AlertData>>> {

    public AlertListAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Void... args) {
        return "/managealerts.php";
    }

    @Override
    public String getType() {
        return "POST";
    }

    @Override
    public Map<String, String> setParams(Void... args) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "list");
        return params;
    }

    @Override
    public void onCompleted(ApiResponse<Data<List<AlertData>>> result) {
        super.onCompleted(result);

        // The table is cleared only when a list actually arrived, so a failed response or one
        // without a body keeps the cached alerts. An empty list still clears them.
        if (result.isSuccess && result.response != null && result.response.list != null) {
            // Deleting before inserting makes this a full replacement, so alerts removed on the
            // server disappear locally too.
            AlertDao.getInstance(getContext()).deleteData("alert_table");
            AlertDao.getInstance(getContext()).insert(result.response.list);
        }
    }
}

/*
 * Posts the event id, the method "showmymeeting" and the current time to fetch the user's
 * meetings, then refreshes the local meeting table. A returned list is inserted, while a
 * successful response without a list empties the table instead.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.Utils.Constants;
import com.torbevo.backend.DateTime;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.base.BaseRunnable;
import com.torbevo.backend.db.dao.MeetingDAO;
import com.torbevo.data.Data;
import com.torbevo.data.MeetingData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingAPI extends BaseRunnable<Data<List<MeetingData>>> {

    public MeetingAPI(Context context) {
        super(context);
    }

    @Override
    public Map<String, String> setParams(Void... aVoid) {
        Map<String, String> map = new HashMap<>();
        map.put("event_id", Constants.EVENT_ID);
        map.put("method", "showmymeeting");
        // Sends the moment of the request as currentDate, in the form DateTime.getCurrentTime
        // returns.
        map.put("currentDate", DateTime.getInstance().getCurrentTime());
        return map;
    }

    @Override
    public String getUrl(Void... aVoid) {
        return "/meeting.php";
    }

    @Override
    public String getType() {
        return "POST";
    }

    @Override
    public void onCompleted(ApiResponse<Data<List<MeetingData>>> result) {
        super.onCompleted(result);

        // The null checks run in order: result, success, response, then list. A null or failed
        // result changes nothing. A successful response with a null list clears the table, so no
        // meetings remain locally.
        if (result != null && result.isSuccess && result.response != null && result.response.list != null) {
            MeetingDAO.getInstance(getContext()).insertData(result.response.list);
        } else if (result != null && result.isSuccess && result.response != null) {
            MeetingDAO.getInstance(getContext()).deleteMeetingTable();
        }
    }
}

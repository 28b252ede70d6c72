/*
 * Asks the server for this device's scheduled sessions with a POST, then passes each returned
 * session id to likeUnlikeSession with 1. setParams identifies the device by its id and push
 * token, and fills the token from the push library first if it is not yet set.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.Utils.Constants;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.base.BaseRunnable;
import com.torbevo.backend.db.dao.SessionDAO;
import com.torbevo.data.Like;
import com.urbanairship.UAirship;

import java.util.HashMap;
import java.util.Map;

public class LikedSessionAPI extends BaseRunnable<Like> {
    public LikedSessionAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Void... aVoid) {
        return "/myschedule.php";
    }

    @Override
    public String getType() {
        return "POST";
    }

    @Override
    public Map<String, String> setParams(Void... params) {
        Map<String, String> map = new HashMap<>();

        map.put("keyword", "");
        map.put("orgid", "84");
        map.put("format", "json");
        map.put("method", "show");
        map.put("device_id", Constants.DEVICE_ID);

        // Fills the shared DEVICE_TOKEN from the push manager's channel id when it is null or
        // empty; the value stays in Constants for later calls.
        if (Constants.DEVICE_TOKEN == null || Constants.DEVICE_TOKEN.equals(""))

            Constants.DEVICE_TOKEN = UAirship.shared().getPushManager().getChannelId();
        map.put("device_token", Constants.DEVICE_TOKEN);

        return map;
    }

    @Override
    public void onCompleted(ApiResponse<Like> result) {
        super.onCompleted(result);

        if (!result.isSuccess) return;
        // Only the returned ids are updated here; sessions missing from the list keep whatever
        // local state they already had.
        for (String s : result.response.sessionList) {
            SessionDAO.getInstance(getContext()).likeUnlikeSession(s, 1);
        }
    }
}

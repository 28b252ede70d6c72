/*
 * Posts the event id and one session id to query attendee availability for that session. The reply
 * is typed as AttendeeAvailability, and onCompleted adds nothing beyond the base handling.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.Utils.Constants;
import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.data.ScheduleData;

import java.util.HashMap;
import java.util.Map;

public class SessionAvailabilityApi extends APICall<String, ScheduleData.AttendeeAvailability> {

    public SessionAvailabilityApi(Context context) {
        super(context);
    }

    @Override
    public Map<String, String> setParams(String... sessionId) {
        Map<String, String> map = new HashMap<>();
        map.put("event_id", Constants.EVENT_ID);
        // Only the first argument is used; calling with none throws
        // ArrayIndexOutOfBoundsException.
        map.put("session_id", sessionId[0]);
        return map;
    }

    @Override
    public String getType() {
        return "POST";
    }

    @Override
    public String getUrl(String... args) {
        // The fields come from setParams, so nothing follows the trailing "?" in this URL.
        return "/availSessions.php?";
    }

    @Override
    public void onCompleted(ApiResponse<ScheduleData.AttendeeAvailability> result) {
        super.onCompleted(result);
    }
}

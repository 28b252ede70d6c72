/*
 * Sends one meeting action to /meeting.php as a POST and reads the result as a Status. Both the
 * action name and the meeting id come straight from the caller.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.backend.core.api_core.Status;

import java.util.HashMap;
import java.util.Map;

// hit(method "accept"/"decline"/"delete", meetingId); Status status "0" = done
public class MeetingActionAPI extends APICall<String, Status> {

    public MeetingActionAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(String... args) {
        return "/meeting.php";
    }

    @Override
    public String getType() {
        return "POST";
    }

    @Override
    public Map<String, String> setParams(String... args) {
        Map<String, String> map = new HashMap<>();
        // Order matters: the action comes first and the meeting id second. The action string is
        // forwarded unchecked, so whatever is passed reaches the server.
        map.put("method", args[0]);
        map.put("meeting_id", args[1]);
        return map;
    }
}

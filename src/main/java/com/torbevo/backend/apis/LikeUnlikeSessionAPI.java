/*
 * Adds a session to the device's schedule or removes it by posting the action and session id to
 * /myschedule.php, together with the device id and push token. The reply is typed Void.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.Utils.Constants;
import com.torbevo.backend.core.api_core.APICall;
import com.urbanairship.UAirship;

import java.util.HashMap;
import java.util.Map;

// hit(method "add"/"delete", sessionId)
public class LikeUnlikeSessionAPI extends APICall<String, Void> {

    public LikeUnlikeSessionAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(String... args) {
        return "/myschedule.php";
    }

    @Override
    public String getType() {
        return "POST";
    }

    @Override
    public Map<String, String> setParams(String... args) {
        Map<String, String> map = new HashMap<>();
        // Argument order is fixed: the action first, then the session id; fewer than two arguments
        // throws ArrayIndexOutOfBoundsException.
        map.put("method", args[0]);
        map.put("session_id", args[1]);
        map.put("device_id", Constants.DEVICE_ID);

        // A null or empty cached token is refilled from the UAirship push channel id and written
        // back to the shared Constants field, so later calls reuse it.
        if (Constants.DEVICE_TOKEN == null || Constants.DEVICE_TOKEN.equals(""))
            Constants.DEVICE_TOKEN = UAirship.shared().getPushManager().getChannelId();
        map.put("device_token", Constants.DEVICE_TOKEN);
        return map;
    }
}

/*
 * Marks alerts read by posting method=markread and the caller's id list to /managealerts.php. The
 * reply is parsed as a Status.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.backend.core.api_core.Status;

import java.util.HashMap;
import java.util.Map;

// hit(comma-separated alert ids)
public class MarkAlertReadAPI extends APICall<String, Status> {

    public MarkAlertReadAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(String... args) {
        return "/managealerts.php";
    }

    @Override
    public String getType() {
        return "POST";
    }

    @Override
    public Map<String, String> setParams(String... args) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "markread");
        // The list goes into one parameter exactly as given, with no splitting or validation here;
        // an empty string passes through unchanged.
        map.put("alert_ids", args[0]);
        return map;
    }
}

/*
 * Posts method=read with a thread id to /messages.php. The count, list and send requests use the
 * same path and are told apart only by the method parameter.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.backend.core.api_core.Status;

import java.util.HashMap;
import java.util.Map;

// hit(thread id): marks the attendee's received messages of the thread read. Response: {"status":"1"}
public class MarkMessageReadAPI extends APICall<String, Status> {

    public MarkMessageReadAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(String... args) {
        return "/messages.php";
    }

    @Override
    public String getType() {
        return "POST";
    }

    @Override
    public Map<String, String> setParams(String... args) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "read");
        // args[0] is required; calling hit with no arguments throws when params are built.
        params.put("thread_id", args[0]);
        return params;
    }
}

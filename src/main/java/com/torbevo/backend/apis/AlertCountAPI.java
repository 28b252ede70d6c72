/*
 * Posts method "count" to the alerts endpoint. When the request succeeds, it stores the returned
 * count string in Preferences. The base class's completion handling runs first.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.base.BaseRunnable;
import com.torbevo.prefs.Preferences;

import java.util.HashMap;
import java.util.Map;

// Response: {"status":"1","count":"N"}
public class AlertCountAPI extends BaseRunnable<Map<String, String>> {

    public AlertCountAPI(Context context) {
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
        params.put("method", "count");
        return params;
    }

    @Override
    public void onCompleted(ApiResponse<Map<String, String>> result) {
        super.onCompleted(result);

        // Only a successful response updates the stored count; on failure the previous value
        // stays.
        if (result.isSuccess)
            Preferences.getInstances(getContext()).setAlertCount(result.response.get("count"));
    }
}

/*
 * Registers the device for alerts by posting form-encoded event, organization, device and caller
 * fields with method "register". After completion it sets the alert notification status to true in
 * preferences.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.Utils.Constants;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.api_core.Status;
import com.torbevo.backend.core.base.BaseRunnable;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.prefs.Preferences;

import java.util.HashMap;
import java.util.Map;

public class ManagerAlertNotification extends BaseRunnable<Status> {

    public ManagerAlertNotification(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Void... aVoid) {
        return "/managealerts.php";
    }

    @Override
    public String getType() {
        return "POST";
    }

    @Override
    public String getContentType() {
        return "formurlencoded";
    }

    @Override
    public Map<String, String> setParams(Void... params) {
        Map<String, String> param = new HashMap<>();
        // The event id comes from the stored event record, so it must already be saved for a
        // meaningful request.
        param.put("event_id", EventDAO.getInstance(getContext()).getValue("event_id"));
        param.put("organization_id", "84");
        // The device id is read from preferences, while the token is taken from Constants as is; a
        // null DEVICE_TOKEN is put into the map unchanged.
        param.put("device_id", Preferences.getInstances(getContext()).getDeviceID());
        param.put("device_token", Constants.DEVICE_TOKEN);
        param.put("caller", "android");
        param.put("method", "register");
        return param;
    }

    @Override
    public void onCompleted(ApiResponse<Status> result) {
        super.onCompleted(result);
        // The flag is set without checking isSuccess, so it becomes true after failed calls as
        // well.
        Preferences.getInstances(getContext()).setAlertNotificationStatus(true);
    }
}

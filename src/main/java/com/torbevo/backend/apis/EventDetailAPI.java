/*
 * Loads details for the configured event and, on success, spreads the first list entry across
 * local storage. The event record goes to the event table, while the theme colour, the logistics
 * login values, the view-all flag and the messaging keys go into preferences. The version is saved
 * as "event_version" before any of these writes, and entries after index 0 are ignored.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.Utils.Constants;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.base.BaseCallable;
import com.torbevo.backend.db.dao.EventDAO;
import com.torbevo.data.Data;
import com.torbevo.data.EventData;
import com.torbevo.prefs.Preferences;

import java.util.List;

public class EventDetailAPI extends BaseCallable<Void, Data<List<EventData>>> {

    public EventDetailAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Void... aVoid) {
        return "/eventdetails.php?event_id=" + Constants.EVENT_ID;
    }

    @Override
    public String getType() {
        return "GET";
    }

    @Override
    public void onCompleted(ApiResponse<Data<List<EventData>>> result) {
        super.onCompleted(result);
        Utility.logi("API", "onCompleted: EventDetailAPI");

        // The early return means a failed call leaves the stored event, theme and preference
        // values untouched.
        if (!result.isSuccess) return;
        saveVersion("event_version",result.response.version);
        // Requires a non-empty list. On an empty list, get(0) throws IndexOutOfBoundsException
        // after the version has already been saved.
        EventDAO.getInstance(getContext()).insert(result.response.list.get(0));
        Preferences.getInstances(getContext()).setThemeColor(result.response.list.get(0).colorTheme);
        // The six logistics login values and the view-all flag are each stored under a literal
        // key, and readers must look them up with these same strings.
        Preferences.getInstances(getContext()).storeValue("loginPwdForLogistics1", result.response.list.get(0).loginPwdForLogistics1);
        Preferences.getInstances(getContext()).storeValue("loginPwdForLogistics2", result.response.list.get(0).loginPwdForLogistics2);
        Preferences.getInstances(getContext()).storeValue("loginPwdForLogistics3", result.response.list.get(0).loginPwdForLogistics3);
        Preferences.getInstances(getContext()).storeValue("loginPwdForLogistics4", result.response.list.get(0).loginPwdForLogistics4);
        Preferences.getInstances(getContext()).storeValue("loginPwdForLogistics5", result.response.list.get(0).loginPwdForLogistics5);
        Preferences.getInstances(getContext()).storeValue("loginPwdForLogistics6", result.response.list.get(0).loginPwdForLogistics6);
        Preferences.getInstances(getContext()).storeValue("hide_view_all_button", result.response.list.get(0).hideViewAllButton);
        // The publish and subscribe keys for the messaging client are taken from the same first
        // entry.
        Preferences.getInstances(getContext()).setPubnubPublishKey(result.response.list.get(0).pubnubPublishKey);
        Preferences.getInstances(getContext()).setPubnubSubscribeKey(result.response.list.get(0).pubnubSubscriberKey);
    }
}

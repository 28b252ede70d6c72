/*
 * Sends the editable profile fields to /profile.php with method=update. When the server answers
 * status "1", it caches that same AttendeeData in Preferences as the current user info. setParams
 * keeps the attendee in a field so onCompleted can save it afterward, so setParams must run before
 * onCompleted on the same instance.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.api_core.Status;
import com.torbevo.data.AttendeeData;
import com.torbevo.prefs.Preferences;

import java.util.HashMap;
import java.util.Map;

// hit(attendee): saves the fields My account edits. Response: {"status":"1","description":"..."}
public class ProfileUpdateAPI extends APICall<AttendeeData, Status> {

    /**
     * It is set in setParams and read in onCompleted. A second hit on the same instance before
     * completion would replace it, and the later attendee would be the one cached.
     */
    private AttendeeData attendee;

    public ProfileUpdateAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(AttendeeData... args) {
        return "/profile.php";
    }

    @Override
    public String getType() {
        return "POST";
    }

    @Override
    public Map<String, String> setParams(AttendeeData... args) {
        attendee = args[0];
        Map<String, String> params = new HashMap<>();
        params.put("method", "update");
        params.put("first_name", attendee.firstName);
        params.put("last_name", attendee.lastName);
        params.put("company", attendee.company);
        params.put("title", attendee.title);
        params.put("primary_phone", attendee.primaryPhone);
        params.put("keywords", attendee.keywords);
        params.put("bio", attendee.bio);
        params.put("intrests", attendee.interests);
        // The hide and messaging flags are sent as the strings held on AttendeeData, without
        // conversion.
        params.put("hide_contact_info", attendee.hideContactInfo);
        params.put("hide_attendee", attendee.hideAttendee);
        params.put("enable_messaging", attendee.enableMessaging);
        return params;
    }

    @Override
    public void onCompleted(ApiResponse<Status> result) {
        super.onCompleted(result);

        // The local copy is replaced only after the server accepts the change, so a failed update
        // leaves the cached profile untouched.
        if (result.isSuccess && result.response.status.equals("1"))
            Preferences.getInstances(getContext()).setUserInfo(Utility.toString(attendee));
    }
}

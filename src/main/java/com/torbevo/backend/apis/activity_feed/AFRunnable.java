/*
 * Base for activity-feed requests: each subclass POSTs to "/activities.php" and uses the attendee
 * id read once from preferences at construction.
 */
package com.torbevo.backend.apis.activity_feed;

import android.content.Context;

import com.torbevo.backend.core.base.BaseRunnable;
import com.torbevo.prefs.Preferences;

public abstract class AFRunnable<Result> extends BaseRunnable<Result> {

    private String attendeeId;

    public AFRunnable(Context context) {
        super(context);
        attendeeId = Preferences.getInstances(getContext()).getAttendeeId();
    }

    public String getAttendeeId() {
        // A missing id is returned as "" rather than null.
        return attendeeId == null ? "" : attendeeId;
    }

    @Override
    public String getUrl(Void... voids) {
        return "/activities.php";
    }

    @Override
    public String getType() {
        return "POST";
    }
}

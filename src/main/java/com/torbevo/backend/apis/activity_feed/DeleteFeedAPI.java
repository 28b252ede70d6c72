/*
 * Deletes one activity-feed post. The id given to the constructor is sent with method=delete and
 * the current attendee id, and the reply is read as an AFStatus.
 */
package com.torbevo.backend.apis.activity_feed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DeleteFeedAPI extends AFRunnable<AFStatus> {
    private final String activityId;

    public DeleteFeedAPI(Context context, String activityId) {
        super(context);
        this.activityId = activityId;
    }

    @Override
    public Map<String, String> setParams(Void... voids) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "delete");
        map.put("attendee_id", getAttendeeId());
        map.put("activity_id", activityId);
        return map;
    }
}

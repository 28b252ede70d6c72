/*
 * Adds a comment to an activity-feed item. The constructor captures the item and the text, and
 * setParams turns them into method=comment parameters together with the current attendee id. The
 * URL and HTTP method are not overridden here, so they come from AFRunnable.
 */
package com.torbevo.backend.apis.activity_feed;

import android.content.Context;

import com.torbevo.data.AFData;

import java.util.HashMap;
import java.util.Map;

// returns the new comment; type/type_id let the server create the activity of a photo that has none yet
public class CommentAPI extends AFRunnable<AFData.Comment> {
    private final AFData data;
    private final String comment;

    public CommentAPI(Context context, AFData data, String comment) {
        super(context);
        this.data = data;
        this.comment = comment;
    }

    @Override
    public Map<String, String> setParams(Void... voids) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "comment");
        map.put("attendee_id", getAttendeeId());
        // Null ids and type become empty strings, so every key is always present. The comment text
        // itself is passed as given, null included.
        map.put("activity_id", data.activityId == null ? "" : data.activityId);
        map.put("type", data.type == null ? "" : data.type);
        map.put("type_id", data.typeId == null ? "" : data.typeId);
        map.put("comment", comment);
        return map;
    }
}

/*
 * Saves each post's status details into status_table, linked to the post by activity_id, all
 * inside one dbOperation call.
 */
package com.torbevo.backend.db.dao;

import android.content.ContentValues;
import android.content.Context;

import com.torbevo.data.AFData;

import java.util.List;

public class StatusDAO extends AFBaseDAO {

    private StatusDAO(Context context) {
        super(context);
    }

    public static StatusDAO getInstance(Context context) {
        return new StatusDAO(context);
    }

    // one status row per post, replacing the post's old row
    public void insert(List<AFData> list) {
        dbOperation(db -> {
            for (AFData data : list) {
                // Posts without status data are skipped, so their earlier row, if any, stays in
                // the table.
                if (data.statusData == null)
                    continue;
                // Deleting by activity_id before inserting keeps one row per post; if the list
                // holds the same activityId twice, the later entry's row is the one left.
                db.delete("status_table", "activity_id=?", new String[]{data.activityId});
                ContentValues values = new ContentValues();
                values.put("id", data.statusData.id);
                values.put("status", data.statusData.status);
                values.put("image", data.statusData.image);
                values.put("caption", data.statusData.caption);
                values.put("tag_id", data.statusData.tagId);
                values.put("tag_type", data.statusData.tagType);
                values.put("name", data.statusData.tagName);
                values.put("attendee_id", data.statusData.attendeeId);
                values.put("activity_id", data.activityId);
                db.insert("status_table", null, values);
            }
        });
    }
}

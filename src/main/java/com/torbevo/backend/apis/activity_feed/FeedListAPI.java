/*
 * Loads one page of the activity feed. The paging cursor, the mine flag and the optional type
 * filter are fixed at construction and sent as method=list parameters along with the attendee id.
 */
package com.torbevo.backend.apis.activity_feed;

import android.content.Context;

import com.torbevo.data.AFData;
import com.torbevo.data.Data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// a page of posts older than lastId (null = newest), mine or all; type/typeId narrow it to one entity's posts
public class FeedListAPI extends AFRunnable<Data<List<AFData>>> {
    private final String lastId, type, typeId;
    private final boolean mine;

    public FeedListAPI(Context context, String lastId, boolean mine, String type, String typeId) {
        super(context);
        this.lastId = lastId;
        this.mine = mine;
        this.type = type;
        this.typeId = typeId;
    }

    @Override
    public Map<String, String> setParams(Void... voids) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "list");
        map.put("attendee_id", getAttendeeId());
        // A null cursor or filter is sent as an empty string. For example, FeedListAPI(ctx, null,
        // true, null, null) sends last_id="", mine="1", type="" and type_id="".
        map.put("last_id", lastId == null ? "" : lastId);
        map.put("mine", mine ? "1" : "0");
        map.put("type", type == null ? "" : type);
        map.put("type_id", typeId == null ? "" : typeId);
        return map;
    }
}

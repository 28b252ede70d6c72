/*
 * Posts a new activity-feed status with an optional image and tag. All inputs are fixed in the
 * constructor and turned into method=post parameters along with the attendee id.
 */
package com.torbevo.backend.apis.activity_feed;

import android.content.Context;

import com.torbevo.data.AFData;
import com.torbevo.data.TagData;

import java.util.HashMap;
import java.util.Map;

// returns the new post
public class PostStatusAPI extends AFRunnable<AFData> {
    private final String status, image;
    private final TagData tag;

    public PostStatusAPI(Context context, String status, String image, TagData tag) {
        super(context);
        this.status = status;
        this.image = image;
        // A null tag is replaced by an empty TagData so setParams can read its fields without
        // checking tag; those null fields are then sent as empty strings.
        this.tag = tag == null ? new TagData() : tag;
    }

    @Override
    public Map<String, String> setParams(Void... voids) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "post");
        map.put("attendee_id", getAttendeeId());
        // The status is sent as given, while image and the tag fields fall back to "".
        map.put("status", status);
        map.put("image", image == null ? "" : image);
        map.put("tag_id", tag.tagId == null ? "" : tag.tagId);
        map.put("tag_type", tag.tagType == null ? "" : tag.tagType);
        map.put("tag_name", tag.tagName == null ? "" : tag.tagName);
        return map;
    }
}

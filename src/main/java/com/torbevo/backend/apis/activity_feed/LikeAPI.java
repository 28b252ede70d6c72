/*
 * Likes or unlikes an activity-feed item by posting to /activities.php. Unlike the other feed
 * calls, it extends APICall directly and sends no attendee id.
 */
package com.torbevo.backend.apis.activity_feed;

import android.content.Context;

import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.data.AFData;

import java.util.HashMap;
import java.util.Map;

// hit(afData): currentUserLiked is already toggled by the caller, 1 = like
public class LikeAPI extends APICall<AFData, AFStatus> {

    public LikeAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(AFData... args) {
        return "/activities.php";
    }

    @Override
    public String getType() {
        return "POST";
    }

    @Override
    public Map<String, String> setParams(AFData... args) {
        Map<String, String> map = new HashMap<>();
        // Any value other than 1 sends "unlike", so 0 gives unlike. In the lines below, null ids
        // become empty strings so every key is always sent.
        map.put("method", args[0].currentUserLiked == 1 ? "like" : "unlike");
        map.put("activity_id", args[0].activityId == null ? "" : args[0].activityId);
        map.put("type", args[0].type == null ? "" : args[0].type);
        map.put("type_id", args[0].typeId == null ? "" : args[0].typeId);
        return map;
    }
}

/*
 * Likes or comments on a message-board post through /messageboard.php, the same path the board
 * list uses. The first argument chooses the action.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.backend.core.api_core.Status;

import java.util.HashMap;
import java.util.Map;

// hit("like", messageId, "1"/"0") or hit("comment", messageId, text)
public class MessageBoardActionAPI extends APICall<String, Status> {

    public MessageBoardActionAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(String... args) {
        return "/messageboard.php";
    }

    @Override
    public String getType() {
        return POST;
    }

    @Override
    public Map<String, String> setParams(String... args) {
        Map<String, String> map = new HashMap<>();
        map.put("method", args[0]);
        map.put("message_id", args[1]);
        // The action name is reused as the key for the value, so "like" gives like=1 or like=0 and
        // "comment" gives comment=<text>. Three arguments are required.
        map.put(args[0], args[2]);
        return map;
    }
}

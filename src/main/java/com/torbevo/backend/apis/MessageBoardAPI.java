/*
 * Lists message-board posts with a POST to /messageboard.php carrying method=list, reading the
 * reply as Data holding MessageBoardData. It takes no arguments and does not override onCompleted.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.backend.core.base.BaseRunnable;
import com.torbevo.data.Data;
import com.torbevo.data.MessageBoardData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageBoardAPI extends BaseRunnable<Data<List<MessageBoardData>>> {

    public MessageBoardAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Void... voids) {
        return "/messageboard.php";
    }

    @Override
    public String getType() {
        return POST;
    }

    @Override
    public Map<String, String> setParams(Void... voids) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "list");
        return map;
    }
}

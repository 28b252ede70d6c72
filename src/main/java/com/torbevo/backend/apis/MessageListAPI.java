/*
 * Downloads the attendee's messages with method=list on /messages.php and, on success, inserts
 * them through MessageDAO. The count, read and send requests use the same path, and only the
 * method value differs.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.base.BaseRunnable;
import com.torbevo.backend.db.dao.MessageDAO;
import com.torbevo.data.Data;
import com.torbevo.data.MessageData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Response: {"data":[MessageData...]} — every message the attendee sent or received
public class MessageListAPI extends BaseRunnable<Data<List<MessageData>>> {

    public MessageListAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Void... args) {
        return "/messages.php";
    }

    @Override
    public String getType() {
        return "POST";
    }

    @Override
    public Map<String, String> setParams(Void... args) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "list");
        return params;
    }

    @Override
    public void onCompleted(ApiResponse<Data<List<MessageData>>> result) {
        super.onCompleted(result);

        // The null check keeps a successful reply without a data list from reaching the DAO; an
        // empty list is still passed to insert.
        if (result.isSuccess && result.response.list != null)
            MessageDAO.getInstance(getContext()).insert(result.response.list);
    }
}

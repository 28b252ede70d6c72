/*
 * Sends a new message or a reply to /messages.php. When the server answers status "1", the message
 * is stored locally with the thread id the server returned. setParams keeps the outgoing
 * MessageData in a field so onCompleted can save it after the response, so the two must run in
 * that order on one instance.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.Utils.Utility;
import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.api_core.Status;
import com.torbevo.backend.db.dao.MessageDAO;
import com.torbevo.data.MessageData;

import java.util.HashMap;
import java.util.Map;

// hit(message): a new thread when message.threadId is empty, else a reply in that thread.
// Response: {"status":"1","id":"<thread id>"}
public class SendMessageAPI extends APICall<MessageData, Status> {

    /**
     * Holds the message from the latest setParams call. onCompleted changes it by setting threadId
     * before inserting it.
     */
    private MessageData message;

    public SendMessageAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(MessageData... args) {
        return "/messages.php";
    }

    @Override
    public String getType() {
        return "POST";
    }

    @Override
    public Map<String, String> setParams(MessageData... args) {
        message = args[0];
        Map<String, String> params = new HashMap<>();
        // A reply adds thread_id as an extra field. A new thread sends only the receiver, title
        // and content.
        if (Utility.isTextEmpty(message.threadId)) {
            params.put("method", "send");
        } else {
            params.put("method", "reply");
            params.put("thread_id", message.threadId);
        }
        params.put("receiver_id", message.receiverId);
        params.put("title", message.title);
        params.put("content", message.content);
        return params;
    }

    @Override
    public void onCompleted(ApiResponse<Status> result) {
        super.onCompleted(result);

        if (result.isSuccess && result.response.status.equals("1")) {
            // For a new thread this fills in the id the server assigned, so the stored record
            // belongs to that thread. For a reply it takes whatever id the server returned.
            message.threadId = result.response.id;
            MessageDAO.getInstance(getContext()).insertMessage(message);
        }
    }
}

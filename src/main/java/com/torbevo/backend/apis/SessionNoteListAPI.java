/*
 * Fetches the session note list with a POST whose JSON body holds only an operation field. On
 * success it replaces the locally stored "schedule" notes with the returned list. The base
 * runnable builds the request from getUrl, getType, getContentType and getRawData, then passes the
 * parsed response to onCompleted.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.base.BaseRunnable;
import com.torbevo.backend.db.dao.NotesDAO;
import com.torbevo.data.Data;
import com.torbevo.data.NotesData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionNoteListAPI extends BaseRunnable<Data<List<NotesData>>> {

    public SessionNoteListAPI(Context context) {
        super(context);
    }

    @Override
    public String getRawData(Void... voids) {
        JSONObject object = new JSONObject();
        try {
            object.put("operation", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public void onCompleted(ApiResponse<Data<List<NotesData>>> response) {
        super.onCompleted(response);
        // Delete runs before insert so the "schedule" rows hold exactly the server list; a failed
        // response leaves the old rows in place.
        if (response.isSuccess) {
            NotesDAO.getInstance(getContext()).deleteTable("schedule");
            NotesDAO.getInstance(getContext()).insertListSessions(response.response.list, "schedule");
        }
    }

    @Override
    public String getContentType() {
        return "body";
    }

    @Override
    public String getUrl(Void... voids) {
        return "/sessionNotes.php";
    }

    @Override
    public String getType() {
        return "POST";
    }
}

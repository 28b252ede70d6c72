/*
 * Fetches the user's notes by posting a JSON body with operation "3". On success it passes the
 * returned list to NotesDAO.insertList with the type "my_notes"; a failed call stores nothing.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.base.BaseCallable;
import com.torbevo.backend.db.dao.NotesDAO;
import com.torbevo.data.Data;
import com.torbevo.data.NotesData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteListAPI extends BaseCallable<Void, Data<List<NotesData>>> {

    public NoteListAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Void... voids) {
        return "/mynote_todo.php";
    }

    @Override
    public String getContentType() {
        return "body";
    }

    @Override
    public String getType() {
        return "POST";
    }

    @Override
    public String getRawData(Void... voids) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("operation", "3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If put fails, the exception is only printed and "{}" is sent as the body.
        return payload.toString();
    }

    @Override
    public void onCompleted(ApiResponse<Data<List<NotesData>>> result) {
        super.onCompleted(result);

        if (!result.isSuccess) return;
        // The fixed type string "my_notes" is passed for the whole list.
        NotesDAO.getInstance(getContext()).insertList(result.response.list, "my_notes");
    }
}

/*
 * Uploads the locally edited notes as a JSON array and, on success, replaces the "my_notes" and
 * "things_to_do" tables with the server's list. Each note becomes one object holding its id, type
 * code, text, date, reminder and last operation. onCompleted clears both tables before saving each
 * returned note, so the local copy mirrors the server.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.annimon.stream.Stream;
import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.db.dao.NotesDAO;
import com.torbevo.data.Data;
import com.torbevo.data.NotesData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncMyNotesAPI extends APICall<List<NotesData>, Data<List<NotesData>>> {

    public SyncMyNotesAPI(Context context) {
        super(context);
    }

    @Override
    public String getRawData(List<NotesData>... lists) {
        JSONArray array = new JSONArray();
        // Only lists[0] is read, with no length check, so callers pass exactly one list; an empty
        // list is sent as "[]".
        Stream.of(lists[0]).forEach(notesData -> {
            JSONObject object = new JSONObject();
            try {
                object.put("note_id", notesData.noteId);
                // Type names match ignoring case: "my_notes" becomes "0", "things_to_do" becomes
                // "1", and any other value is sent unchanged.
                if (notesData.noteType.equalsIgnoreCase("my_notes")) {
                    object.put("note_type", "0");
                } else if (notesData.noteType.equalsIgnoreCase("things_to_do")) {
                    object.put("note_type", "1");
                } else {
                    object.put("note_type", notesData.noteType);
                }
                object.put("note_text", notesData.noteText);
                object.put("note_date", notesData.noteDate);
                object.put("note_reminder", notesData.noteReminder);
                object.put("operation", notesData.lastOperation);
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        return array.toString();
    }

    @Override
    public void onCompleted(ApiResponse<Data<List<NotesData>>> response) {
        super.onCompleted(response);
        // Also requires a non-null body, since the list is read from it; otherwise both tables
        // stay untouched.
        if (response.isSuccess && response.response != null) {
            NotesDAO.getInstance(getContext()).deleteTable("my_notes");
            NotesDAO.getInstance(getContext()).deleteTable("things_to_do");
            Stream.of(response.response.list).forEach(NotesDAO.getInstance(getContext())::saveNote);
        }
    }

    @Override
    public String getContentType() {
        return "body";
    }

    @Override
    public String getUrl(List<NotesData>... lists) {
        return "/mynote_todo_offline.php";
    }

    @Override
    public String getType() {
        return "POST";
    }
}

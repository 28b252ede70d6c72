/*
 * Uploads one note as a JSON body. When the server replies with status "1", it writes the server's
 * id into the note, marks it synced and updates it locally. getRawData stores a new NotesData
 * built from the argument in the note field, and onCompleted later updates that object. The body
 * must therefore be built on the same instance first.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.api_core.Status;
import com.torbevo.backend.db.dao.NotesDAO;
import com.torbevo.data.NotesData;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveNoteAPI extends APICall<NotesData, Status> {

    /**
     * Set in getRawData from the NotesData constructor and read back in onCompleted.
     */
    NotesData note;

    public SaveNoteAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(NotesData... notesData) {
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
    public String getRawData(NotesData... notesDatas) {
        note = new NotesData(notesDatas[0]);
        JSONObject payload = new JSONObject();
        try {
            payload.put("note_id", note.noteId);

            // Maps type names to codes, ignoring case: "my_notes" becomes "0", "things_to_do"
            // becomes "1", and any other value is sent unchanged.
            if (note.noteType.equalsIgnoreCase("my_notes")) {
                payload.put("note_type", "0");
            } else if (note.noteType.equalsIgnoreCase("things_to_do")) {
                payload.put("note_type", "1");
            } else {
                payload.put("note_type", note.noteType);
            }

            payload.put("note_text", note.noteText);
            payload.put("note_date", note.noteDate);
            payload.put("note_reminder", note.noteReminder);
            // The operation value comes from the note's lastOperation, so the caller decides it.
            payload.put("operation", note.lastOperation);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload.toString();
    }

    @Override
    public void onCompleted(ApiResponse<Status> result) {
        super.onCompleted(result);
        if (!result.isSuccess) return;

        // Any status other than "1" leaves the local note unchanged and unsynced.
        if (result.response.status.equals("1")) {
            // The id from the response replaces the local one, and noteSync is set to "1" before
            // updateNoteNew saves the note.
            note.noteId = result.response.id;
            note.noteSync = "1";
            NotesDAO.getInstance(getContext()).updateNoteNew(note);
        }
    }
}

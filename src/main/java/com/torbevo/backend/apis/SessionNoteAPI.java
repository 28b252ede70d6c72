/*
 * Posts a session note as a JSON body with the session id, note text and operation. The reply is
 * typed as NotesData, and nothing is stored locally.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.data.NotesData;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionNoteAPI extends APICall<NotesData, NotesData> {

    public SessionNoteAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(NotesData... notesData) {
        return "/sessionNotes.php";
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
    public String getRawData(NotesData... notesData) {
        NotesData note = notesData[0];
        JSONObject payload = new JSONObject();
        try {
            // The note's noteId field carries the session id here, so callers put the session's id
            // in noteId.
            payload.put("session_id", note.noteId);
            payload.put("notes", note.noteText);
            // The operation is passed on from lastOperation unchanged; a JSONException is only
            // printed, and the partial payload is still sent.
            payload.put("operation", note.lastOperation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload.toString();
    }
}

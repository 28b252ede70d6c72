/*
 * Sends a POST with a JSON body naming notes by id, then deletes those notes from the local store
 * once the server answers with status "1". getRawData copies the argument list into the notes
 * field, and onCompleted reads that field afterwards. The body must therefore be built on the same
 * instance before completion runs.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.api_core.Status;
import com.torbevo.backend.db.dao.NotesDAO;
import com.torbevo.data.NotesData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteNoteAPI extends APICall<List<NotesData>, Status> {

    /**
     * Holds the notes sent in the request so that onCompleted deletes exactly those from the local
     * store.
     */
    List<NotesData> notes = new ArrayList<>();

    public DeleteNoteAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(List<NotesData>... lists) {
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
    public String getRawData(List<NotesData>... lists) {
        notes.addAll(lists[0]);

        // Joins the ids with commas; for example, ids 4 and 9 give "4,9", and an empty list gives
        // an empty string.
        String noteIds = Stream.of(notes)
                .map(data -> data.noteId)
                .collect(Collectors.joining(","));

        JSONObject payload = new JSONObject();
        try {
            payload.put("notes_ids", noteIds);
            // The operation code "2" is sent with the ids. A JSONException from put is only
            // printed, so a partly filled payload is still returned.
            payload.put("operation", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return payload.toString();
    }

    @Override
    public void onCompleted(ApiResponse<Status> result) {
        super.onCompleted(result);

        // Local deletion happens only after a successful call whose status is exactly "1"; any
        // other status leaves the notes in place.
        if (!result.isSuccess) return;

        if (result.response.status.equals("1")) {
            Stream.of(notes).forEach(NotesDAO.getInstance(getContext())::deleteNote);
        }
    }
}

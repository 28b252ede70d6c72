package com.torbevo.notes;

import android.content.Context;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.torbevo.backend.apis.DeleteNoteAPI;
import com.torbevo.backend.apis.SaveNoteAPI;
import com.torbevo.backend.apis.SessionNoteAPI;
import com.torbevo.backend.db.dao.MenuDAO;
import com.torbevo.backend.db.dao.NotesDAO;
import com.torbevo.backend.db.dao.SessionDAO;
import com.torbevo.backend.mvp.BaseInteractor;
import com.torbevo.backend.services.EmailService;
import com.torbevo.backend.services.Service;
import com.torbevo.data.EmailData;
import com.torbevo.data.NotesData;

import java.util.ArrayList;
import java.util.List;

/**
 * Notes are kept in NotesDAO first and then sent to the server; my_notes and things_to_do left unsynced
 * (note_synced "0") are sent again by SyncMyNotesAPI. "schedule" notes belong to a session (note_id = session id).
 */
public class NoteInteractor extends BaseInteractor implements NoteContract.Interactor {

    private static final String SCHEDULE = "schedule";

    // a note the server never got (note_id "0") goes at once; the others stay marked deleted (operation "2") until it confirms
    @Override
    public void delete(List<NotesData> notes, Context context, NoteContract.OnInteraction listener) {
        List<NotesData> synced = new ArrayList<>();
        for (NotesData note : notes) {
            // Deleting a session note sends its text as "" with operation "1" and removes the
            // local row. It never waits in the marked-deleted state.
            if (note.noteType.equals(SCHEDULE)) {
                note.noteText = "";
                note.lastOperation = "1";
                new SessionNoteAPI(context).hit(note);
                NotesDAO.getInstance(context).deleteNote(note);
            } else if (note.noteId.equals("0")) {
                NotesDAO.getInstance(context).deleteNote(note);
            } else {
                // The note stays stored as deleted ("2") and unsynced until the server confirms
                // it.
                note.lastOperation = "2";
                note.noteSync = "0";
                NotesDAO.getInstance(context).updateNoteNew(note);
                synced.add(note);
            }
        }
        // All server-side deletes go out as one batch, and the call is skipped when the batch is
        // empty.
        if (!synced.isEmpty())
            new DeleteNoteAPI(context).hit(synced);
        listener.onNoteDelete();
    }

    @Override
    public void fetchList(String topic, Context context, NoteContract.OnInteraction listener) {
        listener.onListFetch(NotesDAO.getInstance(context).getNoteList(topic));
    }

    // id is the local note id ("0" for a new note), or the session id for "schedule"
    @Override
    public void fetchNote(String type, String id, Context context, NoteContract.OnInteraction listener) {
        // For any type other than "schedule", id must be an integer string; otherwise
        // Integer.parseInt throws NumberFormatException.
        NotesData note = type.equals(SCHEDULE) ? NotesDAO.getInstance(context).getSessionNote(id, type)
                : NotesDAO.getInstance(context).getNoteNew(Integer.parseInt(id), type);
        if (note == null) {
            note = new NotesData();
            // A new session note takes the session id as its note_id. Other new notes keep "0"
            // until the server assigns one.
            note.noteId = type.equals(SCHEDULE) ? id : "0";
            note.noteType = type;
            note.noteText = "";
            note.noteReminder = "";
        } else
            listener.onDeleteBtnShow();
        listener.onToolbarSet(getTitle(note, context));
        listener.onNoteFetch(note);
    }

    @Override
    public void doEmail(List<NotesData> notes, Context context, NoteContract.OnInteraction listener) {
        // Note texts are joined with a blank line between them: "a" and "b" give "a\n\nb".
        String body = Stream.of(notes).map(note -> note.noteText).collect(Collectors.joining("\n\n"));
        // The subject comes from the first note, so the list must not be empty.
        new Service<>(new EmailService()).sendMessage(new EmailData("", getTitle(notes.get(0), context), body), context);
    }

    @Override
    public void saveNote(NotesData notesData, Context context, NoteContract.OnInteraction listener) {
        // Keeps the new row id on the note, so a later save updates that row instead of inserting
        // a second one.
        notesData.id = NotesDAO.getInstance(context).saveNoteNew(notesData);
        sendToServer(notesData, context);
        listener.onNoteSaved(notesData);
    }

    @Override
    public void updateNote(NotesData notesData, Context context, NoteContract.OnInteraction listener) {
        NotesDAO.getInstance(context).updateNoteNew(notesData);
        sendToServer(notesData, context);
        listener.onNoteUpdated(notesData);
        // onNoteUpdated comes first so the view holds the updated note before onNoteSaved.
        listener.onNoteSaved(notesData);
    }

    // SaveNoteAPI stores the server's note id and marks the note synced
    private void sendToServer(NotesData notesData, Context context) {
        if (notesData.noteType.equals(SCHEDULE))
            new SessionNoteAPI(context).hit(notesData);
        else
            new SaveNoteAPI(context).hit(notesData);
    }

    // the session's name for a session note, else the menu's name
    private String getTitle(NotesData note, Context context) {
        return note.noteType.equals(SCHEDULE) ? SessionDAO.getInstance(context).getSessionWithId(note.noteId).name
                : MenuDAO.getInstance(context).getMenuName(note.noteType);
    }
}

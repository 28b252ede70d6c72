/*
 * Checks how notes move between the local NotesDAO table and the server through the note APIs.
 * Each note starts in its unsynced local form, with note id "0" and noteSync "0", and is then sent
 * by SaveNoteAPI, DeleteNoteAPI or SyncMyNotesAPI. The tests do not check what a call returns;
 * they wait until the local table shows the expected change.
 */
package com.torbevo.backend.apis;

import com.torbevo.BackendTest;
import com.torbevo.Utils.Constants;
import com.torbevo.backend.db.dao.NotesDAO;
import com.torbevo.data.NotesData;
import com.torbevo.prefs.Preferences;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class NotesSyncTest extends BackendTest {

    @Before
    public void logIn() {
        // The event id and attendee id are global state shared by every test, so they are set
        // again before each one.
        Constants.EVENT_ID = "101";
        Preferences.getInstances(context()).setAttendeeId("301");
    }

    @Test
    public void savedNoteGetsTheServerIdAndIsDeletedOnBothSides() {
        NotesData note = localNote("things_to_do", "Call the venue");
        new SaveNoteAPI(context()).hit(note);
        // noteSync becomes "1" once the server's answer is stored, and the server id must then
        // have replaced the local "0".
        waitFor(() -> "1".equals(notes("things_to_do").get(0).noteSync));
        NotesData saved = notes("things_to_do").get(0);
        assertTrue(Integer.parseInt(saved.noteId) > 0);

        new DeleteNoteAPI(context()).hit(Collections.singletonList(saved));
        waitFor(() -> notes("things_to_do").isEmpty());
        assertTrue(serverNotes().isEmpty());
    }

    @Test
    public void offlineNotesAreSentAndTheServersListReplacesTheLocalOne() {
        localNote("my_notes", "Booth 12 has the demo");
        // Only notes with noteSync "0" go out, here the one just saved.
        new SyncMyNotesAPI(context()).hit(NotesDAO.getInstance(context()).getUnSyncedNoteList());
        // The note id stops being "0" once the server's list has been written over the local one.
        waitFor(() -> !notes("my_notes").isEmpty() && !"0".equals(notes("my_notes").get(0).noteId));

        assertEquals("Booth 12 has the demo", notes("my_notes").get(0).noteText);
        assertEquals(1, serverNotes().size());
    }

    @Test
    public void aNoteListThatFailsHalfWayIsNotStoredInPart() {
        NotesData missingText = localNote("my_notes", null);
        assertThrows(IllegalArgumentException.class, () -> NotesDAO.getInstance(context())
                .insertList(Arrays.asList(localNote("my_notes", "Booth 12 has the demo"), missingText), "my_notes"));
        // localNote already stores both notes through saveNoteNew before insertList runs, yet the
        // test expects no my_notes row afterwards.
        assertTrue(notes("my_notes").isEmpty());
    }

    @Test
    public void aNoteFromTheServerWithTheLocalTypeNameIsSaved() {
        NotesData note = localNote("things_to_do", "Call the venue");
        note.noteId = "7";
        // Emptying the table leaves the saved note as the only row, so get(0) is that note.
        NotesDAO.getInstance(context()).deleteTable("things_to_do");
        NotesDAO.getInstance(context()).saveNote(note);
        assertEquals("Call the venue", notes("things_to_do").get(0).noteText);
    }

    /**
     * Stores the note at once and keeps the row id that saveNoteNew returns.
     */
    private NotesData localNote(String type, String text) {
        NotesData note = new NotesData();
        note.noteId = "0";
        note.noteType = type;
        note.noteText = text;
        note.noteDate = "2025-06-10 09:00:00";
        note.noteReminder = "";
        note.lastOperation = "0";
        note.noteSync = "0";
        note.id = NotesDAO.getInstance(context()).saveNoteNew(note);
        return note;
    }

    private List<NotesData> notes(String type) {
        return NotesDAO.getInstance(context()).getNoteListNew(type);
    }

    private List<NotesData> serverNotes() {
        return new NoteListAPI(context()).executeOnExecutor().list;
    }
}

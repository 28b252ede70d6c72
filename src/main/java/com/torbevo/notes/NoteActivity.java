/*
 * Edits a single note. setUp asks the presenter for the note named by the "type" and "id" extras,
 * and showNote keeps it in the note field and fills the ruled text view. Saving writes the trimmed
 * text, the current time and an unsynced flag into that same object. It then calls saveNote for a
 * note with no local row (id 0), or updateNote otherwise. A save or a delete finishes the screen,
 * and the menu can e-mail the current text after confirmation.
 */
package com.torbevo.notes;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.ccap.R;
import com.torbevo.backend.DateTime;
import com.torbevo.backend.core.base.BaseActivity;
import com.torbevo.backend.customized.CustomDialog;
import com.torbevo.backend.customized.RuledView;
import com.torbevo.data.NotesData;

import java.util.Collections;
import java.util.List;

/**
 * Editor of a session note (type "schedule", id = session id) or of one of my notes (type "my_notes", id = local note id)
 */
public class NoteActivity extends BaseActivity<NotePresenter> implements NoteContract.View, View.OnClickListener {

    private Toolbar toolbar;
    private RuledView noteText;
    private Button saveBtn, deleteBtn;
    /**
     * The note being edited. showNote sets it, onNoteUpdated replaces it, and the click handlers
     * write into it.
     */
    private NotesData note;

    @Override
    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        noteText = findViewById(R.id.noteText);
        saveBtn = findViewById(R.id.saveBtn);
        deleteBtn = findViewById(R.id.deleteBtn);
    }

    @Override
    public void listenerHandler(boolean register) {
        super.listenerHandler(register);
        saveBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
    }

    @Override
    public void setUp() {
        saveBtn.setText(getLocale("SAVE"));
        deleteBtn.setText(getLocale("DELETE"));
        Bundle extras = getIntent().getExtras();
        // Both extras are required; for my_notes the id must be a number, since the interactor
        // parses it as an int.
        getPresenter().fetchNote(extras.getString("type"), extras.getString("id"), this);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_note;
    }

    @Override
    public NotePresenter setPresenter() {
        return new NotePresenter(this);
    }

    @Override
    public void setThemeColors() {
        viewsColorList.add(toolbar);
        viewsColorList.add(saveBtn);
    }

    @Override
    public String[] getScreenName() {
        return new String[]{"NOTE_DETAIL_VIEW", ""};
    }

    /**
     * This editor shows no list, so the callback does nothing.
     */
    @Override
    public void showList(List<NotesData> notesData) {

    }

    @Override
    public void showNote(NotesData notesData) {
        note = notesData;
        noteText.setText(note.noteText);
    }

    @Override
    public void onNoteSaved(NotesData notesData) {
        finish();
    }

    @Override
    public void onNoteUpdated(NotesData notesData) {
        // Keeps the updated object; the interactor calls onNoteSaved right after, which closes the
        // screen.
        note = notesData;
    }

    @Override
    public void onNoteDelete() {
        finish();
    }

    @Override
    public void showDeleteBtn() {
        // Reached only when fetchNote found a stored note, so the delete button appears only for
        // notes that already exist.
        deleteBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveBtn:
                String text = noteText.getText().toString().trim();
                // Whitespace-only text is empty after trim and is refused with a toast, so a blank
                // note is never saved.
                if (text.isEmpty()) {
                    showToast(getLocale("PLEASE_ENTER_TEXT"));
                    return;
                }
                note.noteText = text;
                note.noteDate = DateTime.getInstance().currentTime();
                // "0" marks the note as not yet sent, which leaves it for the later resend of
                // unsynced notes.
                note.noteSync = "0";
                // "0" asks the server to create the note and "1" to update it. A note with no
                // local row, or with noteId still "0" because the server never returned an id,
                // goes as new. For example, id 5 with noteId "0" gives "0", and id 5 with noteId
                // "812" gives "1".
                note.lastOperation = note.id == 0 || note.noteId.equals("0") ? "0" : "1";
                // id 0 means no local row yet; saveNote stores the note and sets its new id.
                if (note.id == 0)
                    getPresenter().saveNote(note, this);
                else
                    getPresenter().updateNote(note, this);
                break;
            case R.id.deleteBtn:
                // Deletion waits for confirmation and passes the note as a one-element list.
                CustomDialog.getDialog(this, () -> getPresenter().deleteNotes(Collections.singletonList(note), this))
                        .show(getLocale("DELETE") + "?");
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_session_notes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.emailNotes) {
            // The mail uses the text as currently typed, even if unsaved. It is copied into note
            // before sending, but doEmail only builds the mail and stores nothing.
            String text = noteText.getText().toString().trim();
            if (text.isEmpty()) {
                showToast(getLocale("PLEASE_ENTER_TEXT"));
            } else {
                CustomDialog.getDialog(this, () -> {
                    note.noteText = text;
                    getPresenter().doEmail(Collections.singletonList(note), this);
                }).show(getLocale("WOULD_LIKE_TO_SHARE_VIA_E_MAIL"));
            }
        }
        // Every menu item is reported as handled, not only emailNotes.
        return true;
    }
}

/*
 * Ties the note screens to a shared presenter and interactor. The presenter's methods match the
 * interactor's, which add an OnInteraction listener that reports back. A view implements every
 * View method, so the list and editor screens leave the ones they do not use empty. Notes travel
 * as NotesData objects that the callers change in place before saving.
 */
package com.torbevo.notes;

import android.content.Context;

import com.torbevo.backend.mvp.IBaseInteractor;
import com.torbevo.backend.mvp.IBaseOnInteraction;
import com.torbevo.backend.mvp.IBasePresenter;
import com.torbevo.backend.mvp.IBaseView;
import com.torbevo.data.NotesData;

import java.util.List;

/**
 * Contract of the notes screens: the list (my_notes, things_to_do), the to-do editor and the note editor (my_notes, schedule)
 */
public interface NoteContract {

    interface View extends IBaseView {

        void showList(List<NotesData> notesData);

        void showNote(NotesData notesData);

        void onNoteSaved(NotesData notesData);

        void onNoteUpdated(NotesData notesData);

        void onNoteDelete();

        void showDeleteBtn();
    }

    interface Presenter extends IBasePresenter {

        /**
         * Takes a list so several notes can be deleted at once; the editor passes a one-element
         * list.
         */
        void deleteNotes(List<NotesData> notes, Context context);

        void fetchList(String topic, Context context);

        // id: the local note id, or the session id for "schedule" notes
        void fetchNote(String type, String id, Context context);

        /**
         * The texts of all the given notes are joined into one e-mail body, and the subject comes
         * from the first note.
         */
        void doEmail(List<NotesData> notes, Context context);

        /**
         * For a note with no local row: it is stored, its id is set, and it is uploaded.
         */
        void saveNote(NotesData notesData, Context context);

        /**
         * For a note that has a local row; both onNoteUpdated and onNoteSaved follow.
         */
        void updateNote(NotesData notesData, Context context);
    }

    interface OnInteraction extends IBaseOnInteraction {

        void onListFetch(List<NotesData> list);

        void onNoteFetch(NotesData notesData);

        void onNoteDelete();

        void onNoteSaved(NotesData notesData);

        void onNoteUpdated(NotesData notesData);

        /**
         * Sent only when fetchNote finds a stored note, so new notes get no delete button.
         */
        void onDeleteBtnShow();

        /**
         * topic is the title text: the session's name for a schedule note, otherwise the menu's
         * name.
         */
        void onToolbarSet(String topic);
    }

    interface Interactor extends IBaseInteractor {

        void delete(List<NotesData> notes, Context context, OnInteraction listener);

        void fetchList(String topic, Context context, OnInteraction listener);

        void fetchNote(String type, String id, Context context, OnInteraction listener);

        void doEmail(List<NotesData> notes, Context context, OnInteraction listener);

        void saveNote(NotesData notesData, Context context, OnInteraction listener);

        void updateNote(NotesData notesData, Context context, OnInteraction listener);
    }
}

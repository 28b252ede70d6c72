/*
 * Relays note actions between a screen and the data layer. Each request method passes its
 * arguments unchanged to the interactor, along with this presenter as the callback. The interactor
 * reports back through the OnInteraction methods below, and each of those forwards to the matching
 * view method. The presenter declares no fields; it gets its view and interactor from
 * BasePresenter.
 */
package com.torbevo.notes;

import android.content.Context;

import com.torbevo.backend.mvp.BasePresenter;
import com.torbevo.data.NotesData;

import java.util.List;

public class NotePresenter extends BasePresenter<NoteContract.View, NoteContract.Interactor>
        implements NoteContract.Presenter, NoteContract.OnInteraction {

    public NotePresenter(NoteContract.View view) {
        super(view);
    }

    @Override
    public void deleteNotes(List<NotesData> notes, Context context) {
        // Passing this as the OnInteraction callback means results reach the view only through the
        // callback methods below.
        getInteractor().delete(notes, context, this);
    }

    @Override
    public void fetchList(String topic, Context context) {
        getInteractor().fetchList(topic, context, this);
    }

    @Override
    public void fetchNote(String type, String id, Context context) {
        getInteractor().fetchNote(type, id, context, this);
    }

    @Override
    public void doEmail(List<NotesData> notes, Context context) {
        getInteractor().doEmail(notes, context, this);
    }

    @Override
    public void saveNote(NotesData notesData, Context context) {
        getInteractor().saveNote(notesData, context, this);
    }

    @Override
    public void updateNote(NotesData notesData, Context context) {
        getInteractor().updateNote(notesData, context, this);
    }

    @Override
    public NoteContract.Interactor setInteractor() {
        return new NoteInteractor();
    }

    @Override
    public void onListFetch(List<NotesData> list) {
        getView().showList(list);
    }

    @Override
    public void onNoteFetch(NotesData notesData) {
        getView().showNote(notesData);
    }

    @Override
    public void onNoteDelete() {
        getView().onNoteDelete();
    }

    @Override
    public void onNoteSaved(NotesData notesData) {
        getView().onNoteSaved(notesData);
    }

    @Override
    public void onNoteUpdated(NotesData notesData) {
        getView().onNoteUpdated(notesData);
    }

    @Override
    public void onDeleteBtnShow() {
        // This callback carries no data; it only asks the view to show its delete button.
        getView().showDeleteBtn();
    }

    @Override
    public void onToolbarSet(String topic) {
        // The topic passes through unchanged, and the flag is always true here.
        getView().setToolbar(topic, true);
    }


}

/*
 * Lists the notes of one type and opens the matching editor. The type comes from the "type"
 * argument in setUp, and the list is reloaded from the presenter in every onResume, so edits made
 * in an editor show on return. showList builds a new NoteAdapter each time and switches the empty
 * view on or off. A row tap or the add menu item opens the editor through openNote, with id 0 for
 * a new entry. The editor callbacks of the shared contract are left empty.
 */
package com.torbevo.notes;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ccap.R;
import com.torbevo.backend.core.base.BaseFragment;
import com.torbevo.backend.core.base.BaseRecyclerAdapter;
import com.torbevo.data.NotesData;

import java.util.List;

/**
 * List of my notes or of things to do (argument "type": my_notes / things_to_do)
 */
public class NoteListFragment extends BaseFragment<NotePresenter> implements NoteContract.View {

    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * The note type from the arguments; it decides what is listed, which editor opens and the
     * screen name.
     */
    private String type;

    /**
     * A row tap opens that note by its local id.
     */
    private final BaseRecyclerAdapter.OnClick<NotesData> onNoteClick = (note, position) -> openNote(note.id);

    @Override
    public void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.emptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public void setUp() {
        // The "type" argument is required: fetchList, setScreenName and openNote all use it.
        type = getArguments().getString("type");
        // Without this, the fragment's onCreateOptionsMenu is not called and the add item never
        // appears.
        setHasOptionsMenu(true);
    }

    // reloaded on every return from the editors
    @Override
    public void onResume() {
        super.onResume();
        getPresenter().fetchList(type, getActivity());
    }

    @Override
    public int getLayout() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public NotePresenter setPresenter() {
        return new NotePresenter(this);
    }

    @Override
    public void setThemeColors() {

    }

    @Override
    public String[] setScreenName() {
        return new String[]{"NOTE_LIST_VIEW", type};
    }

    @Override
    public void showList(List<NotesData> notesData) {
        // A fresh adapter on each call replaces all the old rows, so a reload leaves no stale
        // items; the empty view is shown when there are no notes.
        NoteAdapter adapter = new NoteAdapter(getActivity());
        adapter.addAll(notesData);
        adapter.setOnClickListener(onNoteClick);
        recyclerView.setAdapter(adapter);
        showEmptyView(null, recyclerView, emptyView, notesData.isEmpty());
    }

    @Override
    public void showNote(NotesData notesData) {

    }

    @Override
    public void onNoteSaved(NotesData notesData) {

    }

    @Override
    public void onNoteUpdated(NotesData notesData) {

    }

    @Override
    public void onNoteDelete() {

    }

    @Override
    public void showDeleteBtn() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_send_message, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add) {
            openNote(0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // to-dos open in ToDoActivity (int id), notes in NoteActivity; id 0 is a new one
    private void openNote(int id) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        if (type.equals("things_to_do")) {
            bundle.putInt("id", id);
            goToNextScreen(ToDoActivity.class, bundle);
        } else {
            bundle.putString("id", String.valueOf(id));
            goToNextScreen(NoteActivity.class, bundle);
        }
    }

    /**
     * Binds each note's text and date into one row; rows pass taps on to the listener set with
     * setOnClickListener.
     */
    public static class NoteAdapter extends BaseRecyclerAdapter<NotesData, NoteAdapter.NoteHolder> {

        public NoteAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayout(int viewType) {
            return R.layout.layout_note_list_child;
        }

        @Override
        public NoteHolder getViewHolder(View view, int viewType) {
            return new NoteHolder(view);
        }

        @Override
        public void onBindViewHolder(NoteHolder holder, int position) {
            NotesData note = getItem(position);
            holder.text.setText(note.noteText);
            // Rows without a date hide the date view so no blank line takes space. Views are
            // recycled, so the visibility is set on every bind.
            holder.date.setVisibility(TextUtils.isEmpty(note.noteDate) ? View.GONE : View.VISIBLE);
            holder.date.setText(note.noteDate);
        }

        public class NoteHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView text, date;

            public NoteHolder(View view) {
                super(view);
                text = view.findViewById(R.id.noteText);
                date = view.findViewById(R.id.noteDate);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The position is read at tap time rather than saved at bind, so it matches the
                // row's current place in the adapter.
                getListener().onClick(getItem(getAdapterPosition()), getAdapterPosition());
            }
        }
    }
}

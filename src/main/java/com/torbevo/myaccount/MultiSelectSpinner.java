/*
 * A spinner that lets the user tick several strings instead of picking one. It keeps the options
 * and their checked flags in two parallel arrays and shows them in a multi-choice dialog on tap.
 * After each tick it replaces the single entry of its proxy adapter with the checked items joined
 * by commas. setItems has to come before setSelection, which only sets flags for the current
 * items.
 */
package com.torbevo.myaccount;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

// Spinner showing the checked items as one comma-separated entry; a tap opens a multi-choice dialog
public class MultiSelectSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener {

    /**
     * Empty until the first tick, after which it holds exactly one entry, the joined selection, so
     * the closed spinner shows that summary.
     */
    ArrayAdapter<String> _proxyAdapter;
    private String[] _items = new String[0];
    /**
     * Parallel to _items: _selection[i] tells whether _items[i] is checked.
     */
    private boolean[] _selection = new boolean[0];

    public MultiSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        _proxyAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        setAdapter(_proxyAdapter);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the index of the tapped row in _items, so it indexes _selection directly.
        _selection[which] = isChecked;
        _proxyAdapter.clear();
        _proxyAdapter.add(buildSelectedItemString());
        // Position 0 is the only entry, so selecting it makes the spinner show the new summary.
        setSelection(0);
    }

    @Override
    public boolean performClick() {
        // The dialog gets the _selection array itself, so its ticks start from the current flags.
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(_items, _selection, this)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }

    public void setItems(List<String> items) {
        _items = items.toArray(new String[0]);
        // A new item list clears every check, since the new flags array starts all false.
        _selection = new boolean[_items.length];
    }

    public void setSelection(List<String> selection) {
        // Items missing from selection are unchecked, and strings in selection that are not items
        // are ignored. The adapter is not refreshed here, so the summary changes only after a tick
        // in the dialog.
        for (int i = 0; i < _items.length; i++)
            _selection[i] = selection.contains(_items[i]);
    }

    public List<String> getSelectedStrings() {
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < _items.length; i++)
            if (_selection[i])
                selected.add(_items[i]);
        return selected;
    }

    public String buildSelectedItemString() {
        // For example, items a, b and c with a and c checked give "a,c"; with nothing checked the
        // result is an empty string.
        return String.join(",", getSelectedStrings());
    }
}

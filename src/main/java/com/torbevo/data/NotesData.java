/*
 * Note record that Gson can fill from either of two JSON shapes through alternate keys. id,
 * noteTime and timeZone carry no annotation, so Gson maps them by their field names. The copy
 * constructor duplicates a record field by field.
 */
package com.torbevo.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotesData implements Serializable {
    public int id;
    /**
     * Gson accepts "note_id" or "session_id" for this field, and if both appear the value
     * processed last wins.
     */
    @SerializedName(value = "note_id", alternate = {"session_id"})
    public String noteId;
    @SerializedName("note_type")
    public String noteType;
    /**
     * The same alternate rule applies here: "note_text" or "notes" fills noteText.
     */
    @SerializedName(value = "note_text", alternate = {"notes"})
    public String noteText;
    @SerializedName("note_reminder")
    public String noteReminder;
    @SerializedName("note_date")
    public String noteDate;
    @SerializedName("operation")
    public String lastOperation;
    @SerializedName("note_synced")
    public String noteSync;
    public long noteTime;
    public String timeZone;

    public NotesData() {
    }

    /**
     * Copies all ten fields one by one. Any new field must also be added here, or copies will lose
     * it.
     */
    public NotesData(NotesData other) {
        id = other.id;
        noteId = other.noteId;
        noteType = other.noteType;
        noteText = other.noteText;
        noteReminder = other.noteReminder;
        noteDate = other.noteDate;
        lastOperation = other.lastOperation;
        noteSync = other.noteSync;
        noteTime = other.noteTime;
        timeZone = other.timeZone;
    }
}

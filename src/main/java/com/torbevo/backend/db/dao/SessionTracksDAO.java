/*
 * Keeps the session track list in the session_tracks table: insert replaces the stored list, and
 * the readers check for rows, list them sorted, or look up one name by id. Each method opens the
 * database and closes it in a finally block, so no call order is needed.
 */
package com.torbevo.backend.db.dao;

import android.content.Context;
import android.database.DatabaseUtils;

import com.torbevo.data.TrackData;

import java.util.List;

public class SessionTracksDAO extends BaseDAO {

    private SessionTracksDAO(Context context) {
        super(context);
    }

    public static SessionTracksDAO getInstance(Context context) {
        return new SessionTracksDAO(context);
    }

    public void insert(List<TrackData> list) {
        // deleteData runs before the transaction starts, so it is not part of it.
        deleteData("session_tracks");
        openDB(1);
        // All rows go in one transaction: if any insert throws, endTransaction runs without
        // setTransactionSuccessful and none of these rows are kept.
        getDb().beginTransaction();
        try {
            for (TrackData data : list) {
                getDb().execSQL("INSERT INTO session_tracks (id, track, color, category, track_order) VALUES(?,?,?,?,?)",
                        new Object[]{data.id, data.track, data.color, data.category, data.order});
            }
            getDb().setTransactionSuccessful();
        } finally {
            getDb().endTransaction();
            closeDb();
        }
    }

    public boolean checkIfTrackExist() {
        openDB(0);
        try {
            return DatabaseUtils.queryNumEntries(getDb(), "session_tracks") > 0;
        } finally {
            closeDb();
        }
    }

    // ordered by category, then track order
    public List<TrackData> getTrackList() {
        List<TrackData> list = new java.util.ArrayList<>();
        openDB(0);
        android.database.Cursor cursor = null;
        try {
            // Casting track_order makes the order numeric: orders "2" and "10" sort as 2 then 10,
            // where text comparison would put "10" first; track breaks any remaining tie.
            cursor = getDb().rawQuery("select * from session_tracks order by category, cast(track_order as integer), track;", null);
            while (cursor.moveToNext()) {
                TrackData data = new TrackData();
                data.id = cursor.getString(cursor.getColumnIndex("id"));
                data.track = cursor.getString(cursor.getColumnIndex("track"));
                data.color = cursor.getString(cursor.getColumnIndex("color"));
                data.category = cursor.getString(cursor.getColumnIndex("category"));
                data.order = cursor.getString(cursor.getColumnIndex("track_order"));
                list.add(data);
            }
        } catch (Exception e) {
            // An error while reading is only printed; the rows read before it are still returned.
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeDb();
        }
        return list;
    }

    // null when there is no track with that id
    public String getTrackName(String id) {
        openDB(0);
        try {
            // With several rows sharing the id, stringForQuery returns the first row's track.
            return DatabaseUtils.stringForQuery(getDb(), "select track from session_tracks where id=?;", new String[]{id});
        } catch (android.database.sqlite.SQLiteDoneException e) {
            return null;
        } finally {
            closeDb();
        }
    }
}

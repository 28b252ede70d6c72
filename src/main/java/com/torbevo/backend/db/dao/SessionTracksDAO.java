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
        deleteData("session_tracks");
        openDB(1);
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
}

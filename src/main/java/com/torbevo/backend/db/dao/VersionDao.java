/*
 * Tracks each named version in two columns of the versions table, old_version and new_version.
 * insertDataInNewColumn sets new_version and insertDataInOldColumn sets old_version, each updating
 * by name and inserting only when no row matched. getMisMatchedVersions then returns the names
 * whose two values differ or whose old value was never set.
 */
package com.torbevo.backend.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.torbevo.data.VersionData;

import java.util.ArrayList;
import java.util.List;

public class VersionDao extends BaseDAO {

    private VersionDao(Context context) {
        super(context);
    }

    public static VersionDao getInstance(Context context) {
        return new VersionDao(context);
    }

    public List<VersionData> getMisMatchedVersions() {
        List<VersionData> list = new ArrayList<>();
        openDB(0);
        Cursor cursor = null;
        try {
            // Old "3" with new "4", or old null, is returned; old "4" with new "4" is not, and
            // neither is a row with a null new_version but a set old_version, since != against
            // null yields null in SQL.
            cursor = getDb().rawQuery("select name, old_version, new_version from versions where old_version is null or old_version != new_version;", null);
            while (cursor.moveToNext()) {
                VersionData data = new VersionData();
                data.name = cursor.getString(0);
                data.oldVersion = cursor.getString(1);
                data.newVersion = cursor.getString(2);
                list.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeDb();
        }
        return list;
    }

    public void insertDataInOldColumn(VersionData data) {
        openDB(1);
        ContentValues values = new ContentValues();
        values.put("old_version", data.oldVersion);
        // When no row has this name, the insert adds the name and new_version too, so the row is
        // complete from the start.
        if (getDb().update("versions", values, "name=?", new String[]{data.name}) == 0) {
            values.put("name", data.name);
            values.put("new_version", data.newVersion);
            getDb().insert("versions", null, values);
        }
        closeDb();
    }

    public void insertDataInNewColumn(List<VersionData> list) {
        openDB(1);
        getDb().beginTransaction();
        try {
            for (VersionData data : list) {
                ContentValues values = new ContentValues();
                values.put("new_version", data.newVersion);
                // Rows created here have no old_version, so getMisMatchedVersions lists them until
                // insertDataInOldColumn fills it.
                if (getDb().update("versions", values, "name=?", new String[]{data.name}) == 0) {
                    values.put("name", data.name);
                    getDb().insert("versions", null, values);
                }
            }
            getDb().setTransactionSuccessful();
        } finally {
            getDb().endTransaction();
            closeDb();
        }
    }
}

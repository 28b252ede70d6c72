/*
 * Records screen actions as rows of object id, action and timestamp in report_table, and reads
 * them all back as ReportData. insertData writes one row and logs it, getList maps every row
 * through parseData, and clearData empties the table.
 */
package com.torbevo.backend.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.torbevo.Utils.Utility;
import com.torbevo.data.ReportData;

import java.util.ArrayList;
import java.util.List;

public class ReportDAO extends BaseDAO {

    protected ReportDAO(Context mContext) {
        super(mContext);
    }

    public static ReportDAO getInstance(Context mContext) {
        return new ReportDAO(mContext);
    }

    /**
     * Records an action that has no object, storing an empty object id.
     */
    public void insertData(String action) {
        insertData(action, "");
    }

    public void insertData(String action, String objectId) {
        openDB(1);
        try {
            ContentValues val = new ContentValues();
            val.put("object_id", objectId);
            val.put("action", action);
            // Milliseconds since the epoch, stored as text; parseData reads it back as a String
            // rather than a number.
            val.put("timestamp", String.valueOf(System.currentTimeMillis()));
            getDb().insert("report_table", null, val);
            closeDb();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the try block, so the log line is written even when the insert threw.
        Utility.logi("Screen Report", action + "\t" + objectId);

    }

    public List<ReportData> getList() {
        List<ReportData> list = new ArrayList<ReportData>();
        openDB(0);
        Cursor cursor = null;
        try {
            cursor = getDb().rawQuery("Select * from report_table", null);
            // Checking getCount first keeps the do-while from reading an empty cursor, so an empty
            // table returns an empty list.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    ReportData data = new ReportData();
                    parseData(data, cursor);
                    list.add(data);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeDb();
        }

        return list;
    }

    public void parseData(ReportData data, Cursor cursor) {
        data.objectId = cursor.getString(cursor.getColumnIndex("object_id"));
        data.action = cursor.getString(cursor.getColumnIndex("action"));
        data.timeStamp = cursor.getString(cursor.getColumnIndex("timestamp"));
    }

    public void clearData() {
        deleteData("report_table");
    }
}

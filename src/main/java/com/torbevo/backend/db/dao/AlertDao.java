/*
 * Stores notification alerts in alert_table, lists them all, and marks one as read. insert writes
 * a list in one transaction, fetchAlert returns every row, and updateAlert sets isRead to "y" for
 * the rows with a given alertId. Each method opens and closes the database itself.
 */
package com.torbevo.backend.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torbevo.data.AlertData;

import java.util.ArrayList;
import java.util.List;

public class AlertDao extends BaseDAO {

    protected AlertDao(Context context) {
        super(context);
    }

    /**
     * Returns a new AlertDao on each call.
     */
    public static AlertDao getInstance(Context context) {
        return new AlertDao(context);
    }


    /*===============================================
                      Insertion
    ================================================*/

    public void insert(List<AlertData> alertList) {
        if (!alertList.isEmpty()) {
            openDB(1);
            try {
                // One transaction covers the whole list: a failure on any row, including a null
                // field rejected by bindString, rolls back every alert from this call.
                getDb().beginTransaction();
                SQLiteStatement statement = getDb()
                        .compileStatement("INSERT INTO "
                                + "alert_table"
                                + "(notification_text,notificationDate,isRead,alertId) " +
                                "values(?,?,?,?);");

                for (int i = 0; i < alertList.size(); i++) {

                    statement.bindString(1, alertList.get(i).notificationText);
                    statement.bindString(2, alertList.get(i).notificationDate);
                    statement.bindString(3, alertList.get(i).isRead);
                    statement.bindString(4, alertList.get(i).alertId);

                    statement.executeInsert();
                    statement.clearBindings();
                }
                getDb().setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                getDb().endTransaction();
                closeDb();
            }
        }
    }


    public List<AlertData> fetchAlert() {
        List<AlertData> alertList = new ArrayList<>();
        openDB(0);
        Cursor cursor = null;
        try {
            cursor = getDb().rawQuery("Select * from alert_table;", null);
            // moveToFirst returns false for an empty result, so no rows, like a caught error, give
            // an empty list.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    AlertData alert = new AlertData();
                    // Values are read by position, relying on the table's column order matching
                    // notification_text, notificationDate, isRead, alertId.
                    alert.notificationText = cursor.getString(0);
                    alert.notificationDate = cursor.getString(1);
                    alert.isRead = cursor.getString(2);
                    alert.alertId = cursor.getString(3);
                    alertList.add(alert);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeDb();
        }
        return alertList;
    }

    public void updateAlert(String alertId) {

        openDB(1);

        ContentValues values = new ContentValues();
        values.put("alertId", alertId);
        values.put("isRead", "y");
        String[] alertArray = {alertId};

        // Every row with this alertId is marked read; if none match, nothing changes and no error
        // is raised.
        getDb().update("alert_table", values, "alertId=?", alertArray);

        closeDb();
    }

    /**
     * The lock is this object, and getInstance hands out new objects, so it only serializes calls
     * made on the same AlertDao.
     */
    @Override
    public synchronized void deleteData(String tableName) {
        super.deleteData(tableName);
    }
}

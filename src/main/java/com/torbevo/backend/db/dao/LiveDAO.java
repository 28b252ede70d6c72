/*
 * Keeps the live feed links in the livetable table. insertData replaces the table's whole contents
 * with the given links, and getData reads them back as new Link objects sorted by doc_order. Each
 * call opens the database itself and closes it in finally, so callers need no setup and an
 * instance holds no state between calls.
 */
package com.torbevo.backend.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import com.torbevo.data.Link;

import java.util.ArrayList;
import java.util.List;

public class LiveDAO extends BaseDAO {

    protected LiveDAO(Context ctx) {
        super(ctx);
    }

    /**
     * Method to get Instance of LiveDAO
     *
     * @param ctx Context
     * @return Instance of LiveDAO
     */
    public static LiveDAO getInstance(final Context ctx) {
        return new LiveDAO(ctx);
    }

    /**
     * Method to insert List of Links in to Live Feed Table
     *
     * @param list List of Link
     */
    public void insertData(final List<Link> list) {
        // Old rows are removed in a separate call before the transaction starts, so they stay
        // deleted even if the inserts below roll back.
        deleteData();
        openDB(1);
        try {
            getDb().beginTransaction();
            final SQLiteStatement insertStmt = getDb().compileStatement("INSERT INTO " +
                    "livetable" + "(" +
                    "id" + "," +
                    "name" + "," +
                    "url" + "," +
                    "image_url" + "," +
                    "doc_order" + ")" +
                    " values (?,?,?,?,?)"
            );
            // A null list throws here. A null field makes bindString throw
            // IllegalArgumentException, which the SQLException catch does not take, so the
            // transaction rolls back and the exception reaches the caller.
            for (int i = 0; i < list.size(); i++) {
                insertStmt.bindString(1, list.get(i).id);
                insertStmt.bindString(2, list.get(i).name);
                insertStmt.bindString(3, list.get(i).url);
                insertStmt.bindString(4, list.get(i).imgUrl);
                insertStmt.bindString(5, list.get(i).docOrder);
                insertStmt.executeInsert();
                // Clearing the bindings lets the one compiled statement be reused for the next
                // link.
                insertStmt.clearBindings();
            }
            // Without this mark, endTransaction in finally rolls back every insert.
            getDb().setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            getDb().endTransaction();
            closeDb();
        }
    }

    /**
     * Method for Fetching the data from LiveFeed Table for displaying the same
     *
     * @return List of Live Feed Links
     */
    public List<Link> getData() {
        final List<Link> list = new ArrayList<>();
        openDB(0);
        Cursor cursor = null;
        try {
            cursor = getDb().rawQuery("SELECT * FROM " + "livetable" + " ORDER BY " + "doc_order" + " ASC ", null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    final Link link = new Link();
                    // Columns are read by position, matching the order id, name, url, image_url,
                    // doc_order used by the insert.
                    link.id = cursor.getString(0);
                    link.name = cursor.getString(1);
                    link.url = cursor.getString(2);
                    link.imgUrl = cursor.getString(3);
                    link.docOrder = cursor.getString(4);
                    list.add(link);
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

    public void deleteData() {
        deleteData("livetable");
    }

}

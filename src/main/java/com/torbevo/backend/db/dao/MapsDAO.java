/*
 * Keeps map entries in the maps table. insertData replaces all rows with the given MapData list,
 * and getMapList returns them as Link objects ordered by map_order. Each method opens the database
 * and closes it in finally.
 */
package com.torbevo.backend.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import com.torbevo.data.Link;
import com.torbevo.data.MapData;

import java.util.ArrayList;
import java.util.List;

public class MapsDAO extends BaseDAO {

    private MapsDAO(Context ctx) {
        super(ctx);
    }

    public static MapsDAO getInstance(final Context ctx) {
        return new MapsDAO(ctx);
    }

    public void insertData(final List<MapData> mapDataList) {
        // Rows are deleted before the transaction opens, so a rolled-back insert leaves the table
        // empty. A null or empty list also commits an empty table.
        deleteData("maps");
        openDB(1);
        try {
            getDb().beginTransaction();
            final SQLiteStatement insertStmt = getDb().compileStatement(
					"INSERT INTO " + "maps" + " ( " + "map_id" + "," + "map_name" + ","
								+ "map_url" + "," + "interactive" + "," + "map_order" + ") VALUES(?,?,?,?,?)");
            if (mapDataList != null && mapDataList.size() > 0) {
                for (int i = 0; i < mapDataList.size(); i++) {
                    insertStmt.bindString(1, mapDataList.get(i).mapId);
                    insertStmt.bindString(2, mapDataList.get(i).name);
                    insertStmt.bindString(3, mapDataList.get(i).url);
                    insertStmt.bindString(4, mapDataList.get(i).interactive);
                    insertStmt.bindString(5, mapDataList.get(i).orderNo);
                    // execute is used instead of executeInsert because the new row id is not
                    // needed.
                    insertStmt.execute();
                    insertStmt.clearBindings();
                }
            }
            getDb().setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            getDb().endTransaction();
            closeDb();
        }
    }

    public List<Link> getMapList() {
        final List<Link> list = new ArrayList<>();
        openDB(0);
        Cursor cursor = null;
        try {
            cursor = getDb().rawQuery("select * from " + "maps" + " order by " + "map_order", null);
            if (cursor != null) {
                // A new cursor sits before the first row, so this first moveToNext lands on row
                // one, the same as moveToFirst.
                cursor.moveToNext();
                do {
                    final Link link = new Link();
                    link.id = cursor.getString(0);
                    link.name = cursor.getString(1);
                    link.url = cursor.getString(2);
                    // Only the first four columns are copied. map_order serves just for sorting,
                    // and loginRequired is set to an empty string.
                    link.interactive = cursor.getString(3);
                    link.loginRequired = "";
                    list.add(link);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDb();
        }
        return list;
    }

}

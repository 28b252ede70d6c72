/*
 * Holds logistics links in the logistics table. insertData replaces all rows with the given list.
 * getLogistics returns rows filtered by an optional type and name search, sorted by element_order.
 * Both methods open the database themselves and close it in finally.
 */
package com.torbevo.backend.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import com.torbevo.data.Link;

import java.util.ArrayList;
import java.util.List;

public class LogisticsDAO extends BaseDAO {

    private LogisticsDAO(Context ctx) {
        super(ctx);
    }

    public static LogisticsDAO getInstance(final Context ctx) {
        return new LogisticsDAO(ctx);
    }

    public void insertData(final List<Link> list) {

        this.deleteTable();
        openDB(1);
        try {
            getDb().beginTransaction();
            final SQLiteStatement insertStmt = getDb().compileStatement(
                    "Insert into " + "logistics" + "("
                            + "id, name, url, doctype, "
                            + "type, element_order" + ")" + " values(?,?,?,?,?,?)");

            // A null or empty list still commits, leaving the table empty after the delete above.
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    insertStmt.bindString(1, list.get(i).id);
                    insertStmt.bindString(2, list.get(i).name);
                    insertStmt.bindString(3, list.get(i).url);
                    insertStmt.bindString(4, list.get(i).doctype);
                    insertStmt.bindString(5, list.get(i).type);
                    insertStmt.bindString(6, list.get(i).docOrder);
                    insertStmt.executeInsert();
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

    public List<Link> getLogistics(final String type, final String search) {
        final List<Link> list = new ArrayList<>();
        openDB(0);
        String query = "";
        // A null or empty type selects every row; otherwise type is compared without regard to
        // case.
        if (type == null || type.equals(""))
            query = "select * from " + "logistics";
        else
            query = "select * from " + "logistics" + " where  upper("
                    + "type" + ")=upper(" + DatabaseUtils.sqlEscapeString(type) + ") ";
        // The search clause is joined with where or and, depending on whether a type clause
        // exists. Example: type Hotel and search bus give select * from logistics where
        // upper(type)=upper('Hotel')  and name like '%bus%' order by element_order.
        // sqlEscapeString does not escape % or _, so those characters in search act as wildcards,
        // and an empty search matches every non-null name.
        if (search != null) {
            if (type == null || type.equals(""))
                query = query + " where name like " + DatabaseUtils.sqlEscapeString("%" + search + "%");
            else
                query = query + " and name like " + DatabaseUtils.sqlEscapeString("%" + search + "%");
        }
        query += " order by " + "element_order";

        Cursor cursor = null;
        try {
            cursor = this.getDb().rawQuery(query, null);
            if (cursor != null) {
                cursor.moveToFirst();
                do {
                    Link logistics = new Link();
                    // Columns are read by position, so this relies on the table order id, name,
                    // url, doctype, type, element_order used by the insert.
                    logistics.id = cursor.getString(0);
                    logistics.name = cursor.getString(1);
                    logistics.url = cursor.getString(2);
                    logistics.doctype = cursor.getString(3);
                    logistics.type = cursor.getString(4);
                    logistics.docOrder = cursor.getString(5);
                    // The insert does not store loginRequired, so each returned link gets an empty
                    // string.
                    logistics.loginRequired = "";
                    list.add(logistics);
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

    public void deleteTable() {
        deleteData("logistics");
    }

}

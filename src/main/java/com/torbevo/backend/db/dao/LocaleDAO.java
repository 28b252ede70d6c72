/*
 * Stores key/value label strings from a flat JSON object in the locale table and looks up single
 * values by key. insertData replaces the whole table inside one transaction. getValue runs a
 * single-column query through the parent's dbOperation helper.
 */
package com.torbevo.backend.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import com.annimon.stream.Stream;

import org.json.JSONException;
import org.json.JSONObject;

public class LocaleDAO extends AFBaseDAO {


    protected LocaleDAO(Context ctx) {
        super(ctx);
    }

    public static LocaleDAO getInstance(final Context ctx) {
        return new LocaleDAO(ctx);
    }

    public void insertData(final String jsonString) {
        openDB(1);
        try {
            getDb().beginTransaction();
            deleteData("locale"); // in the transaction: no screen reads the labels while they are empty
            final SQLiteStatement insertStmt = getDb().compileStatement(
                    "INSERT INTO " + "locale"
                            + "("
                            + "key" + "," + "value" + ")"
                            + " VALUES(?,?)"
            );
            // With a null string or unparseable JSON nothing is inserted, yet the transaction
            // still commits, leaving the table empty.
            if (jsonString != null) {
                try {
                    final JSONObject jsonObject = new JSONObject(jsonString);
                    Stream.of(jsonObject.keys())
                            .forEach((key) -> {
                                try {
                                    insertStmt.bindString(1, key);
                                    // Each value must be a JSON string. Any other type makes the
                                    // cast throw ClassCastException, which no catch here takes, so
                                    // the whole transaction rolls back and the exception reaches
                                    // the caller.
                                    insertStmt.bindString(2, (String) jsonObject.get(key));
                                    insertStmt.executeInsert();
                                    insertStmt.clearBindings();
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }

                            });


                } catch (JSONException e) {
                    e.printStackTrace();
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

    public String getValue(final String key) {
        // sqlEscapeString quotes the key and doubles inner quotes, so it's becomes 'it''s'. When
        // dbOperation yields no value the method returns null.
        return this.dbOperation("Select " + "value" + " from " + "locale" + " where "
                + "key" + "=" + DatabaseUtils.sqlEscapeString(key) + ";", (Cursor c) -> c.getString(0)).orElse(null);
    }
}

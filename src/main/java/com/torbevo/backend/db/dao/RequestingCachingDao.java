/*
 * Persists a list of cached API requests in the requestingCaching table and restores it later.
 * insert replaces the whole table with the given list, storing each cookie map as text through
 * Utility.toString. getValue reads every row back and rebuilds the map with a Gson type token, and
 * deleteCachedRequests empties the table.
 */
package com.torbevo.backend.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.reflect.TypeToken;
import com.torbevo.RequestCaching;
import com.torbevo.Utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RequestingCachingDao extends BaseDAO {

    private RequestingCachingDao(Context mContext) {
        super(mContext);
    }

    public static RequestingCachingDao getInstance(Context mContext) {
        return new RequestingCachingDao(mContext);
    }

    public void insert(List<RequestCaching> list) {

        // The delete runs before anything else, so rows from an earlier call never survive; an
        // empty list leaves the table empty, and a null list throws at isEmpty after the delete
        // has already run.
        deleteData("requestingCaching");
        if (list.isEmpty()) {
            return;
        }

        openDB(1);
        try {
            getDb().beginTransaction();

            String queryStatement = "INSERT INTO requestingCaching"
                    + "(apiName,apiType,apiParam,cookies,apiUrl) values(?,?,?,?,?);";

            SQLiteStatement insertStmt = getDb().compileStatement(
                    queryStatement);
            // Binding order follows the statement: apiName, requestType into apiType, param into
            // apiParam, the serialized cookies, then url into apiUrl.
            for (int i = 0; i < list.size(); i++) {
                insertStmt.bindString(1, list.get(i).apiName);
                insertStmt.bindString(2, list.get(i).requestType);
                insertStmt.bindString(3, list.get(i).param);
                insertStmt.bindString(4, Utility.toString(list.get(i).cookies));
                insertStmt.bindString(5, list.get(i).url);
                insertStmt.executeInsert();
                insertStmt.clearBindings();
            }
            // If any row throws, this is skipped and endTransaction rolls back all the new rows,
            // while the earlier delete stays in effect.
            getDb().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            getDb().endTransaction();
            closeDb();
        }
    }

    public List<RequestCaching> getValue() {

        openDB(0);
        List<RequestCaching> list = new ArrayList<>();

        Cursor cursor = null;

        try {

            String query = "select *  from requestingCaching";
            cursor = getDb().rawQuery(query, null);

            // moveToFirst returns false on an empty result, so a table with no rows yields an
            // empty list.
            if (cursor != null && cursor.moveToFirst()) {
                cursor.moveToFirst();
                do {
                    RequestCaching data = new RequestCaching();
                    data.apiName = cursor.getString(cursor.getColumnIndex("apiName"));
                    data.requestType = cursor.getString(cursor.getColumnIndex("apiType"));
                    data.param = cursor.getString(cursor.getColumnIndex("apiParam"));
                    data.url = cursor.getString(cursor.getColumnIndex("apiUrl"));
                    String s = cursor.getString(cursor.getColumnIndex("cookies")).replace("=", "=");
                    // The anonymous TypeToken subclass keeps the generic type HashMap<String,
                    // String> at runtime, so the stored cookie text comes back as a typed map.
                    data.cookies = Utility.getObj(s, new TypeToken<HashMap<String, String>>() {
                    }.getType());
                    list.add(data);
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

    public void deleteCachedRequests() {

        deleteData("requestingCaching");
    }
}

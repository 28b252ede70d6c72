/*
 * Base class for DAOs that share one database, held by MyDbHandler for the Context given here.
 * openDB asks the handler to prepare that database with an open code, getDb fetches it, and
 * subclasses run their SQL between openDB and closeDb. It also reads event settings through
 * EventDAO, such as the order in which names are shown.
 */
package com.torbevo.backend.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.torbevo.backend.db.MyDbHandler;

public class BaseDAO {
    private Context mContext;

    protected BaseDAO(Context mContext) {
        this.mContext = mContext;
    }

    protected void openDB(int openCode) throws SQLiteException {
        MyDbHandler.getInstance(mContext).getDBObject(openCode);
    }

    // The shared database is left open; only its state is queried here.
    protected void closeDb() throws SQLiteException {
        if (getDb() != null)
            if (getDb().isOpen()) ;
    }

    protected void closeCursor(Cursor cursor) {
        if (cursor != null)
            if (!cursor.isClosed())
                cursor.close();
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Passes null as the where clause, so every row of the named table is removed; errors are
     * printed, not thrown.
     */
    public synchronized void deleteData(String tablename) {
        openDB(1);
        try {
            getDb().delete(tablename, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (getDb() != null) {
                closeDb();
            }
        }
    }

    protected SQLiteDatabase getDb() {
        return MyDbHandler.getInstance(mContext).getDb();
    }

    /**
     * True only when the stored name_order value is exactly firstname_lastname; any other value
     * selects last name order.
     */
    public boolean isFirstName() {
        if (EventDAO.getInstance(mContext).getValue("name_order").equals("firstname_lastname"))
            return true;
        else return false;
    }

    public String getEventParam(String key) {
        return EventDAO.getInstance(mContext).getValue(key);
    }
}

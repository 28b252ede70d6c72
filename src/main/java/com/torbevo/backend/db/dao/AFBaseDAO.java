package com.torbevo.backend.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.annimon.stream.Optional;
import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Supplier;

/**
 * Abstract AF base DAO
 * Provides basic functionality for database operations
 *
 */
public abstract class AFBaseDAO extends BaseDAO {

    protected AFBaseDAO(Context context) {
        super(context);
    }


    /*============================================
                     DB operations
    =============================================*/

    protected void dbOperation(Consumer<SQLiteDatabase> dbConsumer) {
        // Any exception from the consumer is printed and not rethrown, and the database is closed
        // whether or not it succeeds.
        openDB(0);
        try {
            dbConsumer.accept(getDb());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    /**
     * Fetch related cursor from db
     * Use result consumer to handle fetched values
     *
     * @param statement      raw SQL statement
     * @param resultConsumer result handle
     */
    protected void dbOperation(String statement,
                               Consumer<Cursor> resultConsumer) {
        openDB(0);
        Cursor cursor = null;
        try {
            cursor = getDb().rawQuery(statement, null);
            // The consumer is called once per row, starting at the first; with no rows it is never
            // called.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    resultConsumer.accept(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
            closeCursor(cursor);
        }
    }

    /**
     * Fetch result from db operation
     *
     * @param statement      raw SQL statement
     * @param resultConsumer result consumer
     * @param resultSupplier result supplier
     * @param <R>            result type
     * @return result from operation
     */
    protected <R> R dbOperation(String statement,
                                Consumer<Cursor> resultConsumer,
                                Supplier<R> resultSupplier) {
        // The supplier runs after the query has finished and the database is closed, even if no
        // rows came back or the query failed, so it usually returns state the consumer built up.
        dbOperation(statement, resultConsumer);
        return resultSupplier.get();
    }


    /**
     * Fetch result from db operation with cursor function
     *
     * @param statement      raw SQL statement
     * @param resultFunction conversion function from DB Cursor to resulting object
     * @param <R>            Result type.
     * @return value converted from result reading
     */
    protected <R> Optional<R> dbOperation(String statement, Function<Cursor, R> resultFunction) {
        // The cast picks the overload that takes selection arguments.
        return dbOperation(statement, (String[]) null, resultFunction);
    }

    private <R> Optional<R> dbOperation(String statement, String[] selectionArgs,
                                        Function<Cursor, R> resultFunction) {
        openDB(0);
        Cursor cursor = null;
        try {
            cursor = getDb().rawQuery(statement, selectionArgs);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The function sees the cursor only on its first row. No rows, an exception or a
                // null result all end in an empty Optional, because Optional.of rejects null and
                // the exception is caught.
                R result = resultFunction.apply(cursor);
                return Optional.of(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
            closeCursor(cursor);
        }
        return Optional.empty();
    }

    protected boolean isFeedPresent(String feedId, String feedTable) {
        // EXISTS gives one row holding 0 or 1. The id is bound as a parameter, but the table name
        // becomes part of the SQL text. A failed query yields false.
        final String query = "select exists(select " + feedTable + ".id from " + feedTable
                + " where " + feedTable + ".id=?);";
        return dbOperation(query, new String[]{feedId}, cursor ->
                cursor.getString(0).equals("1")
        ).orElse(false);
    }

    /**
     * Each table is cleared by its own DAO call, so an earlier deletion is kept even if a later
     * one fails.
     */
    public void clearAFData() {
        FeedDAO.getInstance(getContext()).deleteData("feed_table");
        FeedDAO.getInstance(getContext()).deleteData("my_feed_table");
        StatusDAO.getInstance(getContext()).deleteData("status_table");
        PhotoGalleryDAO.getInstance(getContext()).deleteData("photogallery_af");
    }
}

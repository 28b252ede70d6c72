/*
 * Caches message-board posts in board_table and reads them back as MessageBoardData. insert writes
 * a batch in one transaction, updateColumn and getValue change or read a single column of one post
 * by id, and fetchList and fetchData rebuild whole posts through parseData. The comments and likes
 * lists are stored as strings by Utility.toString and restored by Utility.getObj, so those calls
 * must stay paired. Every method opens and closes the database within the call.
 */
package com.torbevo.backend.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.reflect.TypeToken;
import com.torbevo.Utils.Utility;
import com.torbevo.data.MessageBoardData;

import java.util.ArrayList;
import java.util.List;

public class MessageBoardDao extends BaseDAO {

    protected MessageBoardDao(Context context) {
        super(context);

    }

    /**
     * The lock is on this object only, and getInstance hands out a new object each time, so it
     * orders only calls made on the same instance.
     */
    @Override
    public synchronized void deleteData(String tablename) {
        super.deleteData(tablename);
    }

    public static MessageBoardDao getInstance(Context context) {
        return new MessageBoardDao(context);
    }

    /**
     * An empty list returns at once without opening the database. Unlike MeetingDAO.insertData,
     * existing rows are not cleared first.
     */
    public void insert(List<MessageBoardData> datumlist) {
        if (!datumlist.isEmpty()) {
            openDB(1);
            try {
                getDb().beginTransaction();
                SQLiteStatement statement = getDb().compileStatement("INSERT INTO board_table" +
                        "(" + BoardTable.MSG_ID + "," + BoardTable.HEADING + "," + BoardTable.IMAGEURL + "," + BoardTable.MESSAGE + "," + BoardTable.COMMENTS + "," + BoardTable.LIKE + "," + BoardTable.TOTALLIKE
                        + "," + BoardTable.CURRENTUSERLIKE + ")" + " values(?,?,?,?,?,?,?,?);");
                for (int i = 0; i < datumlist.size(); i++) {
                    statement.bindString(1, datumlist.get(i).id);
                    statement.bindString(2, datumlist.get(i).heading);
                    statement.bindString(3, datumlist.get(i).imageUrl);
                    statement.bindString(4, datumlist.get(i).message);
                    statement.bindString(5, Utility.toString(datumlist.get(i).comments));
                    statement.bindString(6, Utility.toString(datumlist.get(i).likes));
                    statement.bindString(7, datumlist.get(i).totalLikes);
                    statement.bindString(8, datumlist.get(i).currentUserLike);
                    // Any exception, including the one bindString throws for a null field, is
                    // caught below and leaves the transaction uncommitted, so the whole batch is
                    // dropped.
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

    /**
     * The value goes through ContentValues as a parameter; a non-matching id changes no row and
     * raises nothing.
     */
    public void updateColumn(String column, String value, String id) {
        openDB(1);
        try {
            ContentValues values = new ContentValues();
            values.put(column, value);
            getDb().update("board_table", values, BoardTable.MSG_ID + "= ?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }

    /**
     * Returns "" when no row has the id, and null when the column holds SQL NULL; only the first
     * matching row is read.
     */
    public String getValue(String column, String id) {
        openDB(0);
        String result = "";
        Cursor cursor = null;
        // column is pasted into the SQL text rather than bound, so callers should pass one of the
        // BoardTable names.
        String query = "select " + column + " from board_table where " + BoardTable.MSG_ID + " = ?";

        try {
            cursor = getDb().rawQuery(query, new String[]{id});
            if (cursor != null && cursor.moveToFirst()) {

                result = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDb();
        }


        return result;
    }

    public List<MessageBoardData> fetchList() {
        List<MessageBoardData> list = new ArrayList<>();
        openDB(0);
        Cursor cursor = null;
        try {
            cursor = getDb().rawQuery("select * from board_table", null);
            // A fresh cursor sits before the first row, so moveToNext alone visits every row, and
            // an empty table gives an empty list.
            while (cursor.moveToNext()) {
                MessageBoardData datum = new MessageBoardData();
                parseData(datum, cursor);
                list.add(datum);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeDb();
        }
        return list;
    }

    public MessageBoardData fetchData(String id) {
        openDB(0);
        Cursor cursor = null;
        MessageBoardData datum = new MessageBoardData();

        String query = "select * from board_table where " + BoardTable.MSG_ID + " = ?";
        try {
            cursor = getDb().rawQuery(query, new String[]{id});
            if (cursor != null && cursor.moveToFirst()) {
                // Each row replaces datum, so the last matching row is returned. With no match,
                // the result is a MessageBoardData that parseData never filled.
                do {
                    datum = new MessageBoardData();
                    parseData(datum, cursor);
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
        return datum;
    }

    private void parseData(MessageBoardData message, Cursor cursor) {
        message.id = cursor.getString(cursor.getColumnIndex(BoardTable.MSG_ID));
        // heading is read from the column named title, and message from descrition, matching the
        // names BoardTable maps them to.
        message.heading = cursor.getString(cursor.getColumnIndex(BoardTable.HEADING));
        message.message = cursor.getString(cursor.getColumnIndex(BoardTable.MESSAGE));
        message.imageUrl = cursor.getString(cursor.getColumnIndex(BoardTable.IMAGEURL));
        message.currentUserLike = cursor.getString(cursor.getColumnIndex(BoardTable.CURRENTUSERLIKE));
        message.totalLikes = cursor.getString(cursor.getColumnIndex(BoardTable.TOTALLIKE));
        message.comments = Utility.getObj(cursor.getString(cursor.getColumnIndex(BoardTable.COMMENTS)),
                new TypeToken<List<MessageBoardData.Comment>>() {
                }.getType());
        message.likes = Utility.getObj(cursor.getString(cursor.getColumnIndex(BoardTable.LIKE)),
                new TypeToken<List<MessageBoardData.Like>>() {
                }.getType());
    }

    /**
     * Column names of board_table, shared by the compiled insert, the updates and parseData.
     */
    public interface BoardTable {
        public static final String MSG_ID = "id";
        public static final String HEADING = "title";
        public static final String IMAGEURL = "image_url";
        public static final String MESSAGE = "descrition";
        public static final String COMMENTS = "comments";
        public static final String LIKE = "likes";
        public static final String TOTALLIKE = "totalLikes";
        public static final String CURRENTUSERLIKE = "current_user_liked";
    }
}

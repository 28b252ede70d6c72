/*
 * Stores chat messages locally and serves inbox and sent views from them. Writes and reads go
 * through the dbOperation helpers of AFBaseDAO. Every row gets a folder when it is written, based
 * on the logged-in attendee id in Preferences. The read methods depend on that folder, and on
 * datetime text that sorts in time order.
 */
package com.torbevo.backend.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.torbevo.data.MessageData;
import com.torbevo.prefs.Preferences;

import java.util.ArrayList;
import java.util.List;

// folder is "inbox" for messages the logged-in attendee received, "sent" for the others
public class MessageDAO extends AFBaseDAO {

    private MessageDAO(Context context) {
        super(context);
    }

    public static MessageDAO getInstance(Context context) {
        return new MessageDAO(context);
    }

    public void insert(List<MessageData> list) {
        // Old messages are removed first, so the table holds only the given list. The transaction
        // below groups the inserts.
        deleteData("messages");
        dbOperation(db -> {
            db.beginTransaction();
            try {
                for (MessageData data : list)
                    db.insert("messages", null, values(data));
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        });
    }

    /**
     * Adds one message without clearing the table.
     */
    public void insertMessage(MessageData data) {
        dbOperation(db -> db.insert("messages", null, values(data)));
    }

    private ContentValues values(MessageData data) {
        ContentValues values = new ContentValues();
        values.put("thread_id", data.threadId);
        values.put("sender_id", data.senderId);
        values.put("receiver_id", data.receiverId);
        values.put("is_unread", data.isUnread);
        values.put("datetime", data.datetime);
        // The folder is fixed at write time. For attendee "42", a message received by "42" goes to
        // "inbox" and one from "42" to "17" goes to "sent". A later change of attendee id does not
        // update rows already stored.
        values.put("folder", Preferences.getInstances(getContext()).getAttendeeId().equals(data.receiverId) ? "inbox" : "sent");
        values.put("title", data.title);
        values.put("content", data.content);
        values.put("receiver_email", data.receiverEmail);
        values.put("receiver_first_name", data.receiverFirstName);
        values.put("receiver_last_name", data.receiverLastName);
        values.put("sender_email", data.senderEmail);
        values.put("sender_first_name", data.senderFirstName);
        values.put("sender_last_name", data.senderLastName);
        return values;
    }

    // latest message of each thread in the folder, newest first
    public List<MessageData> getMessageList(boolean isInbox) {
        List<MessageData> list = new ArrayList<>();
        // With max() in the select, SQLite takes the other columns from the row holding the
        // greatest datetime, so each thread_id group gives its newest message. The datetime values
        // must sort as text in time order. parseData ignores the extra max column because it reads
        // by name.
        return dbOperation("select *, max(datetime) from messages where folder='" + (isInbox ? "inbox" : "sent")
                        + "' group by thread_id order by datetime desc;",
                c -> list.add(parseData(c)), () -> list);
    }

    public List<MessageData> getThread(String threadId) {
        List<MessageData> list = new ArrayList<>();
        // sqlEscapeString quotes the thread id so it can be placed in the SQL text.
        return dbOperation("select * from messages where thread_id=" + DatabaseUtils.sqlEscapeString(threadId)
                + " order by datetime;", c -> list.add(parseData(c)), () -> list);
    }

    public void markThreadRead(String threadId) {
        ContentValues values = new ContentValues();
        values.put("is_unread", "0");
        // Only inbox rows are marked read; sent copies in the same thread are left unchanged.
        dbOperation(db -> db.update("messages", values, "thread_id=? and folder='inbox'", new String[]{threadId}));
    }

    public String getUnreadCount() {
        // The count is returned as text, and orElse gives "0" when no value comes back.
        return dbOperation("select count(*) from messages where folder='inbox' and is_unread='1';",
                (Cursor c) -> c.getString(0)).orElse("0");
    }

    /**
     * Reads by column name, so extra columns in the result, such as the max column, have no
     * effect.
     */
    private MessageData parseData(Cursor c) {
        MessageData data = new MessageData();
        data.threadId = c.getString(c.getColumnIndex("thread_id"));
        data.senderId = c.getString(c.getColumnIndex("sender_id"));
        data.receiverId = c.getString(c.getColumnIndex("receiver_id"));
        data.isUnread = c.getString(c.getColumnIndex("is_unread"));
        data.datetime = c.getString(c.getColumnIndex("datetime"));
        data.title = c.getString(c.getColumnIndex("title"));
        data.content = c.getString(c.getColumnIndex("content"));
        data.receiverEmail = c.getString(c.getColumnIndex("receiver_email"));
        data.receiverFirstName = c.getString(c.getColumnIndex("receiver_first_name"));
        data.receiverLastName = c.getString(c.getColumnIndex("receiver_last_name"));
        data.senderEmail = c.getString(c.getColumnIndex("sender_email"));
        data.senderFirstName = c.getString(c.getColumnIndex("sender_first_name"));
        data.senderLastName = c.getString(c.getColumnIndex("sender_last_name"));
        return data;
    }
}

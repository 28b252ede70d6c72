/*
 * Singleton DAO that rebuilds the channels table from a friend list and reads attendees back for
 * display. insert replaces all channels inside one transaction, building each channel id from the
 * logged-in attendee id and the friend's id through ChatUtils. getFriendList reads the attendees
 * table in the event's name order and maps each row with parseData. Each public call opens the
 * shared database through BaseDAO before use and calls closeDb afterwards.
 */
package com.torbevo.backend.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.reflect.TypeToken;
import com.torbevo.Utils.Utility;
import com.torbevo.chat.ChatUtils;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.FriendData;
import com.torbevo.prefs.Preferences;

import java.util.ArrayList;
import java.util.List;

public class ChannelDAO extends BaseDAO {
    /**
     * Created on the first getInstance call; the Context from that first call is kept for every
     * later call.
     */
    private static ChannelDAO mChannelDAO;


    private ChannelDAO(Context mContext) {
        super(mContext);
    }

    public static ChannelDAO getInstance(Context context) {
        if (mChannelDAO == null) {
            mChannelDAO = new ChannelDAO(context);
        }
        return mChannelDAO;
    }

    public void insert(List<FriendData> friendDataList) {
        // Read once, then bound as login_id and used as one half of the channel id for every row.
        String loginId = Preferences.getInstances(getContext()).getAttendeeId();
        openDB(1);
        try {
            getDb().beginTransaction();
            deleteChannels(); // in the transaction: a failed list keeps the old channels
            String query = "INSERT INTO channels ( id,channel_id,login_id,unread_flag,last_message,presence_status,time) VALUES(?,?,?,?,?,?,?)";
            // One compiled statement is reused for every row; clearBindings after each insert
            // stops values from carrying into the next row.
            SQLiteStatement statement = getDb().compileStatement(query);
            // A null or empty list still commits, which leaves the channels table empty because
            // the delete has already run.
            if (friendDataList != null && friendDataList.size() > 0)
                for (int i = 0; i < friendDataList.size(); i++) {
                    statement.bindString(1, friendDataList.get(i).attendeeId);
                    statement.bindString(2, ChatUtils.createChannel(loginId, friendDataList.get(i).attendeeId));
                    statement.bindString(3, loginId);
                    statement.bindString(4, friendDataList.get(i).unreadMsgCount);
                    statement.bindString(5, friendDataList.get(i).lastMessage);
                    statement.bindString(6, friendDataList.get(i).lastPresence);
                    statement.bindString(7, friendDataList.get(i).time);
                    statement.executeInsert();
                    statement.clearBindings();
                }
            // Reached only when every insert succeeds; after an SQLException, endTransaction
            // without this mark rolls back, and the deleted channels come back.
            getDb().setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            getDb().endTransaction();
            closeDb();
        }
    }

    public List<AttendeeData> getFriendList() {
        List<AttendeeData> friendDataList = new ArrayList<AttendeeData>();
        AttendeeData friendData;
        String query;
        // COLLATE NOCASE ignores letter case when sorting, so "adam" sorts before "Bob".
        if (isFirstName())
            query = "select * from attendees order by firstName COLLATE NOCASE;";
        else
            query = "select * from attendees order by lastName COLLATE NOCASE ;";
        Cursor cursor = null;
        openDB(0);
        try {
            cursor = getDb().rawQuery(query, null);
            // moveToFirst returns false for an empty result, so the method returns an empty list
            // and reads no row.
            if (cursor.moveToFirst()) {
                do {
                    friendData = new AttendeeData();
                    parseData(friendData, cursor);
                    friendDataList.add(friendData);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeDb();
        }
        return friendDataList;
    }

    /**
     * Deletes only the rows for one login id and does not call openDB, so the database must
     * already be open. A null id binds SQL NULL, and login_id=NULL matches no row. Returns false
     * if compiling or executing throws.
     */
    public boolean deleteChannels(String loginId) {
        try {
            String sql = "DELETE FROM channels WHERE login_id=?";
            SQLiteStatement statement = getDb().compileStatement(sql);
            if (loginId == null)
                statement.bindNull(1);
            else
                statement.bindString(1, loginId);
            statement.execute();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void deleteChannels() {
        deleteData("channels");
    }

    /**
     * Copies columns of the cursor's current row into the given object, looking each one up by
     * name. The sessionList column holds serialized text, which Utility.getObj turns into a List
     * of String through the TypeToken's type.
     */
    public void parseData(AttendeeData friendData, Cursor cursor) {
        friendData.attendeeId = cursor.getString(cursor.getColumnIndex("id"));
        friendData.firstName = cursor.getString(cursor.getColumnIndex("firstName"));
        friendData.lastName = cursor.getString(cursor.getColumnIndex("lastName"));
        friendData.company = cursor.getString(cursor.getColumnIndex("company"));
        friendData.title = cursor.getString(cursor.getColumnIndex("title"));
        friendData.email = cursor.getString(cursor.getColumnIndex("email"));
        friendData.type = cursor.getString(cursor.getColumnIndex("type"));
        friendData.primaryPhone = cursor.getString(cursor.getColumnIndex("primaryPhone"));
        friendData.secondaryPhone = cursor.getString(cursor.getColumnIndex("secondaryPhone"));
        friendData.image = cursor.getString(cursor.getColumnIndex("image"));
        friendData.largeImage = cursor.getString(cursor.getColumnIndex("largeImage"));
        friendData.bio = cursor.getString(cursor.getColumnIndex("bio"));
        friendData.linkedin = cursor.getString(cursor.getColumnIndex("linkedinId"));
        friendData.twitterId = cursor.getString(cursor.getColumnIndex("twitterId"));
        friendData.website = cursor.getString(cursor.getColumnIndex("website"));
        friendData.interests = cursor.getString(cursor.getColumnIndex("interest"));
        friendData.category = cursor.getString(cursor.getColumnIndex("category"));
        friendData.keywords = cursor.getString(cursor.getColumnIndex("keywords"));
        friendData.sessions = Utility.getObj(cursor.getString(cursor.getColumnIndex("sessionList")), new TypeToken<List<String>>() {
        }.getType());
        friendData.enableContacts = cursor.getString(cursor.getColumnIndex("enablecontacts"));
        friendData.enableMessaging = cursor.getString(cursor.getColumnIndex("enablemessaging"));
        friendData.hideContactInfo = cursor.getString(cursor.getColumnIndex("hidecontactinfo"));
        friendData.enableMatch = cursor.getString(cursor.getColumnIndex("enablematch"));
    }
}

package com.torbevo.backend.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.torbevo.backend.encoding.LossyEncoding;
import com.torbevo.chat.ChatUtils;
import com.torbevo.data.FriendData;
import com.torbevo.prefs.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the friends table. getInstance returns a new object on every call, so nothing is held
 * between calls.
 */
public class FriendsDAO extends AFBaseDAO {

    private FriendsDAO(Context ctx) {
        super(ctx);
    }

    public static FriendsDAO getInstance(final Context ctx) {
        return new FriendsDAO(ctx);
    }

    /**
     * Every row gets the logged-in attendee as login_id and the same is_friend flag. A row whose
     * insert throws is skipped and its bindings cleared, so one bad entry does not stop the rest.
     * The transaction is still marked successful afterwards, so the rows that did insert are kept.
     * A null or empty list commits an empty transaction.
     */
    public void insert(final List<FriendData> userList, final boolean isFriend) {
        final String loginID = Preferences.getInstances(getContext()).getAttendeeId();
        openDB(1);
        try {
            getDb().beginTransaction();
            SQLiteStatement insertQ = getDb().compileStatement(
                    "INSERT INTO friends"
                            + "(att_id,channel_id,login_id,is_friend,friend_status,req_status,req_text,unread_flag,last_message,presence_status,state,time)"
                            + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?)");
            if (userList != null && userList.size() > 0) {
                for (int i = 0; i < userList.size(); i++) {
                    try {
                        insertQ.bindString(1, userList.get(i).attendeeId);
                        insertQ.bindString(2, returnChannelId(userList.get(i)));
                        insertQ.bindString(3, loginID);
                        insertQ.bindLong(4, isFriend ? 1 : 0);
                        insertQ.bindString(5, userList.get(i).friendStatus);
                        insertQ.bindString(6, userList.get(i).reqStatus);
                        insertQ.bindString(7, userList.get(i).reqText);
                        insertQ.bindString(8, userList.get(i).unreadMsgCount);
                        // last_message is decoded before storing and parseData reads it back as
                        // is. req_text goes the other way: it is stored as given and decoded on
                        // read.
                        insertQ.bindString(9, LossyEncoding.decodeFromNonLossyAscii(userList.get(i).lastMessage));
                        // presence_status always starts as "0" for rows inserted here.
                        insertQ.bindString(10, "0");
                        insertQ.bindString(11, userList.get(i).state);
                        insertQ.bindString(12, userList.get(i).time);
                        insertQ.executeInsert();
                        insertQ.clearBindings();
                    } catch (Exception e) {
                        e.printStackTrace();
                        insertQ.clearBindings();
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        getDb().setTransactionSuccessful();
        getDb().endTransaction();
        closeDb();
    }

    /**
     * Returns true only when no friends row has the channel id this friend would get, and false
     * when one does.
     */
    public boolean checkAlreadyExist(FriendData fData) {
        openDB(1);
        String query = "SELECT channel_id FROM friends WHERE channel_id = ?";
        final Cursor c = getDb().rawQuery(query, new String[]{returnChannelId(fData)});
        if (c.getCount() > 0) {
            closeDb();
            c.close();
            return false;
        } else {
            closeDb();
            c.close();
            return true;
        }

    }

    // The channel id starts with the attendee who sent the request
    private String returnChannelId(final FriendData fData) {
        // Any request status other than "sent", "received" included, puts the friend first. A null
        // reqStatus throws here.
        if (fData.reqStatus.equals("sent"))
            return ChatUtils.createChannel(Preferences.getInstances(getContext()).getAttendeeId(), fData.attendeeId);
        else
            return ChatUtils.createChannel(fData.attendeeId, Preferences.getInstances(getContext()).getAttendeeId());
    }

    /**
     * Updates every row with this att_id. columnName becomes the ContentValues key, so it must
     * name an existing column of friends.
     */
    public void updateColumn(String id, String columnName, String columnValue) {
        openDB(1);
        final ContentValues values = new ContentValues();
        values.put(columnName, columnValue);
        dbOperation(db ->
                db.update("friends", values, "att_id = ?", new String[]{id})
        );
        closeDb();
    }

    public List<FriendData> getFriendList(final boolean isForSorting, final boolean isFriend) {
        return getFriendList(isForSorting, isFriend, null);
    }

    /**
     * Pass a search only together with isFriend true. The search clause starts with "and" and
     * depends on the where clause added for friends.
     */
    public List<FriendData> getFriendList(final boolean isForSorting, final boolean isFriend, final String search) {
        final List<FriendData> list = new ArrayList<>();
        String sql = "select f.att_id, a.firstName, a.lastName, a.image, " +
                "f.channel_id, f.is_friend, f.friend_status, f.req_status, " +
                "f.req_text, f.unread_flag, f.last_message, f.time, f.presence_status, f.state from friends as f LEFT JOIN attendees as a ON a.id = f.att_id";
        if (isFriend)
            sql = sql + " where f.req_status!=" + "'received'";
        if (search != null)
            sql = sql + " and ( a.firstName like " + DatabaseUtils.sqlEscapeString(search + "%")
                    + " or  a.lastName like " + DatabaseUtils.sqlEscapeString(search + "%") + ")";

        if (isForSorting) {
            sql = isFirstName() ?
                    (sql + " order by firstName COLLATE NOCASE;") :
                    (sql + " order by lastName COLLATE NOCASE;");
        } else {
            sql = (sql + " order by time DESC;");
        }
        return dbOperation(sql,
                (c) -> {
                    FriendData userData = new FriendData();
                    parseAttendee(userData, c);
                    parseData(userData, c);
                    // The LEFT JOIN leaves firstName null when no attendee matches, and those rows
                    // are left out of the list.
                    if (userData.firstName != null) {
                        list.add(userData);
                    }
                }, () -> list);
    }

    public void deleteFriends(String id) {
        dbOperation(db ->
                db.delete("friends", "login_id=?", new String[]{id})
        );
    }

    public void deleteFriends() {
        deleteData("friends");
    }

    public String getValue(String item, String attendeeId) {
        // item is joined into the SQL unquoted, so it must be a friends column name. The result
        // falls back to "0" when dbOperation yields no value.
        String query = "select " + item + " from friends where att_id=" + DatabaseUtils.sqlEscapeString(attendeeId);
        return dbOperation(query, (Cursor c) -> c.getString(0)).orElse("0");
    }

    public String getUnreadCount() {

        // The sum covers every row in the table, whatever its login_id.
        return dbOperation("select sum(unread_flag) from friends", (Cursor c) -> c.getString(0)).orElse("0");
    }

    // Unread messages plus received friend requests that are still pending
    public String getTotalUnreadCount() {
        // Example: unread_flag values 2 and 3 plus one pending received request give 2+3 + 1 = 6.
        // On an empty table the inner sum is NULL and the count is 0, so the outer sum gives 0.
        return dbOperation(
                "select sum(x.flag) "
                        + " from"
                        + " ("
                        + " select sum(unread_flag) flag from friends"
                        + " union all"
                        + " select count(req_status) flag from friends"
                        + " where req_status='received' and is_friend != 1"
                        + " )x", (Cursor c) -> c.getString(0)).orElse("0");
    }

    /**
     * Matches by channel_id, so it updates both directions of one conversation's row if both
     * exist.
     */
    public void updateFriend(String channelId, String key, String value) {
        if (value.equals("state")) {
            Log.i("FeedDAO", "updateFriend: ");
        }
        final ContentValues values = new ContentValues();
        values.put(key, value);
        dbOperation(db ->
                db.update("friends", values, "channel_id=?", new String[]{channelId})
        );
    }

    public void updateFriendTime(String channelId, String key, String value) {

        if (value.equals("state")) {
            Log.i("FeedDAO", "updateFriend: ");
        }

        final ContentValues values = new ContentValues();
        values.put(key, value);
        dbOperation(db ->
                db.update("friends", values, "channel_id=?", new String[]{channelId})
        );
    }

    /**
     * Columns are looked up by name, so the query must select firstName, lastName and image.
     */
    public void parseAttendee(FriendData data, Cursor cur) {
        data.firstName = cur.getString(cur.getColumnIndex("firstName"));
        data.lastName = cur.getString(cur.getColumnIndex("lastName"));
        data.image = cur.getString(cur.getColumnIndex("image"));
    }

    public void parseData(FriendData userData, Cursor cur) {
        userData.attendeeId = cur.getString(cur.getColumnIndex("att_id"));
        userData.channelId = cur.getString(cur.getColumnIndex("channel_id"));
        // Only a stored value of exactly 1 counts as a friend.
        userData.isFriend = cur.getLong(cur.getColumnIndex("is_friend")) == 1;
        userData.friendStatus = cur.getString(cur.getColumnIndex("friend_status"));
        userData.reqStatus = cur.getString(cur.getColumnIndex("req_status"));
        userData.reqText = LossyEncoding.decodeFromNonLossyAscii(cur.getString(cur.getColumnIndex("req_text")));
        userData.unreadMsgCount = cur.getString(cur.getColumnIndex("unread_flag"));
        userData.lastMessage = cur.getString(cur.getColumnIndex("last_message"));
        userData.time = cur.getString(cur.getColumnIndex("time"));
        userData.lastPresence = cur.getString(cur.getColumnIndex("presence_status"));
        userData.state = cur.getString(cur.getColumnIndex("state"));
    }

    public void insertOrUpdate(FriendData data) {

    }

    public FriendData findFriend(String attendeeId) {
        // Returns null when no friends row has this att_id.
        String query = "select *,  a.firstName, a.lastName from friends LEFT JOIN attendees as a on id=att_id where att_id=" + DatabaseUtils.sqlEscapeString(attendeeId) + ";";
        return dbOperation(query, (c) -> {
            FriendData friendData = new FriendData();
            parseData(friendData, c);
            parseAttendee(friendData, c);
            return friendData;
        }).orElse(null);
    }
}

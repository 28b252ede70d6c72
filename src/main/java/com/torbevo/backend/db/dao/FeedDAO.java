/*
 * Stores activity feed items in SQLite tables whose name the caller passes in, and reads them back
 * joined with matching status_table rows. insertData replaces a table's whole content in one
 * batch, while updateFeed and updateFeedTags write single items by first checking for an existing
 * id or type_id. fetchFeedList builds a filtered query sorted by numeric id, newest first, and
 * maps each row through parseData and parseStatusData, which read the columns that insertData and
 * getContentValues write. insertData and fetchFeedList are synchronized on the instance, but
 * getInstance builds a new object on each call, so that lock only orders calls made through the
 * same object.
 */
package com.torbevo.backend.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import com.annimon.stream.Stream;
import com.google.gson.reflect.TypeToken;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.encoding.LossyEncoding;
import com.torbevo.data.AFData;
import com.torbevo.data.StatusData;

import java.util.ArrayList;
import java.util.List;

public class FeedDAO extends AFBaseDAO {

    protected FeedDAO(Context context) {
        super(context);
    }

    /**
     * A new DAO is built on every call; nothing is cached.
     */
    public static FeedDAO getInstance(Context context) {
        return new FeedDAO(context);
    }

    /**
     * deleteData runs before the transaction begins, so if an insert later fails, the old rows are
     * already gone and the rolled-back batch leaves the table empty.
     */
    public synchronized void insertData(final List<AFData> dataList, String table) {

        deleteData(table);

        // The fourteen placeholders map by position to the bindString calls below; counts and
        // flags are bound as strings, and is_feed_mine is always "0".
        String sql = "INSERT INTO " + table + "(id,type_id,type,fname,lname,profile_image,comment_count,like_count,likers,my_liked,is_feed_mine,comments,modified,type_name) "
                + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        openDB(1);

        try {
            getDb().beginTransaction();
            final SQLiteStatement statement = getDb().compileStatement(sql);
            // One compiled statement is reused for every item, and clearBindings resets it after
            // each insert.
            Stream.of(dataList).forEach(p -> {
                statement.bindString(1, p.activityId);
                statement.bindString(2, p.typeId);
                statement.bindString(3, p.type);
                statement.bindString(4, p.firstName);
                statement.bindString(5, p.lastName);
                statement.bindString(6, p.profileImage);
                statement.bindString(7, String.valueOf(p.commentsCount));
                statement.bindString(8, String.valueOf(p.likesCount));
                statement.bindString(9, Utility.toString(p.likerArray));
                statement.bindString(10, String.valueOf(p.currentUserLiked));
                statement.bindString(11, "0");
                statement.bindString(12, Utility.toString(p.getCommentList()));
                statement.bindString(13, p.modified);
                // bindString rejects null, and only type_name gets an empty-string fallback. A
                // null in any other field throws IllegalArgumentException, which the SQLException
                // catch does not handle, so the finally block ends the transaction unmarked and
                // the batch is rolled back.
                statement.bindString(14, p.typeName != null ? p.typeName : "");

                statement.executeInsert();
                statement.clearBindings();

            });

            // This is reached only after every insert succeeds. endTransaction in finally commits
            // when this flag is set and rolls back otherwise.
            getDb().setTransactionSuccessful();

        } catch (SQLException e) {

            e.printStackTrace();
        } finally {
            getDb().endTransaction();
            closeDb();
        }
    }


    /**
     * seqId pages by numeric id: with isOlderData true only ids below it are kept, otherwise only
     * ids above it. For example, seqId "50", isOlderData true, typeId "7" and isTypeFeed false add
     * "where cast(t.id as integer) <'50' and (tag_id='7' or t.type_id='7')" before the ORDER BY.
     * With isTypeFeed true, only type_id is matched.
     */
    public synchronized List<AFData> fetchFeedList(String table, String seqId, boolean isOlderData, String typeId, boolean isTypeFeed) {

        List<AFData> afDataList = new ArrayList<>();

        // The left join keeps feed rows that have no status row, and column() turns their missing
        // status values into empty strings.
        String query = "select " + table + ".*, " + column("status") + "," + column("image") +
                "," + column("caption") + "," + column("tag_id") + "," + column("tag_type") + "," +
                column("name") + "," + column("attendee_id") + " from " + table + " left join status_table on " + table + ".id=status_table.activity_id";


        if (seqId != null) {
            query = query + " where cast(" + table + ".id as integer) ";
            query = query + (isOlderData ? "<" : ">") + DatabaseUtils.sqlEscapeString(seqId);
        }

        if (isTypeFeed) {
            if (typeId != null) {
                query = query + (seqId != null ? " and " : " where ") + table + ".type_id=" + DatabaseUtils.sqlEscapeString(typeId);
            }
        } else {

            if (typeId != null) {

                String quotedTypeId = DatabaseUtils.sqlEscapeString(typeId);
                query = query + (seqId != null ? " and (" : " where (") + "tag_id=" + quotedTypeId + " or " + table + ".type_id=" + quotedTypeId + ")";

            }
        }


        query = query + " ORDER BY CAST (" + table + ".id AS integer) DESC";

        // The row callback fills afDataList, and the supplier returns that same list as the
        // result.
        return dbOperation(query, r -> {

            AFData data = new AFData();
            parseData(r, data);
            data.statusData = new StatusData();
            parseStatusData(r, data.statusData);
            afDataList.add(data);

        }, () -> afDataList);

    }


    /**
     * For example, column("image") yields "ifnull(status_table.image ,'') as image". The alias
     * restores the plain name, so getColumnIndex in parseStatusData can find it.
     */
    private String column(String column) {

        return "ifnull(status_table." + column + " ,'') as " + column;
    }


    public void updateFeed(final AFData data, String table) {

        //checking whether feed is present, if present update it otherwise insert new feed
        if (isFeedPresent(data.activityId, table)) {

            // getContentValues supplies every column, so the update overwrites all stored fields
            // and resets is_feed_mine to "0".
            updateData(data, table);

        } else {

            insertFeed(data, table);


        }
    }

    public void updateFeedTags(final AFData data, String table) {

        //checking whether feed is present, if present update it, otherwise update by type id if such a feed exists, else insert new feed
        if (isFeedPresent(data.activityId, table)) {

            updateData(data, table);

        } else {

            if (isTypeFeedExists(data.typeId)) {

                // This updates every row in the table with this type_id and also overwrites their
                // id with data.activityId.
                updateDataType(data, table);

            } else {

                insertFeed(data, table);

            }


        }
    }

    /**
     * This clears both feed tables and status_table, which fetchFeedList joins against.
     */
    public void deleteActivityFeedData() {

        deleteData("feed_table");
        deleteData("my_feed_table");
        deleteData("status_table");
    }


    private void updateData(final AFData data, String table) {

        dbOperation(r -> r.update(table, getContentValues(data), table + ".id=?",
                new String[]{data.activityId}));

    }

    private void updateDataType(final AFData data, String table) {

        dbOperation(r -> r.update(table, getContentValues(data), table + ".type_id=?",
                new String[]{data.typeId}));

    }


    private void insertFeed(final AFData data, String table) {

        dbOperation(r -> r.insert(table, null, getContentValues(data)));
    }


    /**
     * The loop parses every matching row but keeps only the last one. The method returns null when
     * nothing matches or the query throws. Status columns are not read here.
     */
    public AFData fetchData(String table, String typeId) {

        String selectQuery = "Select * from " + table + " where type_id = ?";

        openDB(0);

        Cursor cursor = null;

        AFData data = null;

        try {
            cursor = getDb().rawQuery(selectQuery, new String[]{typeId});

            if (cursor.moveToFirst()) {
                do {
                    data = new AFData();
                    parseData(cursor, data);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeDb();
        }

        return data;
    }


    /**
     * Both the update paths and insertFeed use these values. Counts are put as numbers here,
     * whereas insertData binds them as strings.
     */
    private ContentValues getContentValues(AFData data) {

        ContentValues values = new ContentValues();
        values.put("id", data.activityId);
        values.put("type_id", data.typeId);
        values.put("type", data.type);
        values.put("fname", data.firstName);
        values.put("lname", data.lastName);
        values.put("profile_image", data.profileImage);
        values.put("comment_count", data.commentsCount);
        values.put("like_count", data.likesCount);
        values.put("likers", Utility.toString(data.likerArray));
        values.put("my_liked", data.currentUserLiked);
        values.put("is_feed_mine", "0");
        values.put("comments", Utility.toString(data.getCommentList()));
        values.put("modified", data.modified);
        values.put("type_name", data.typeName);
        return values;
    }

    /**
     * Columns are read by name, so this works both for the joined rows from fetchFeedList and for
     * the plain rows from fetchData. The likers text is kept raw in likerAttendeeId and also
     * parsed into likerArray. The counts go through Integer.parseInt, so a null or non-numeric
     * value throws NumberFormatException.
     */
    private void parseData(Cursor cursor, AFData data) {

        data.activityId = cursor.getString(cursor.getColumnIndex("id"));
        data.type = cursor.getString(cursor.getColumnIndex("type"));
        data.typeId = cursor.getString(cursor.getColumnIndex("type_id"));
        data.modified = cursor.getString(cursor.getColumnIndex("modified"));
        data.likerAttendeeId = cursor.getString(cursor.getColumnIndex("likers"));
        data.firstName = cursor.getString(cursor.getColumnIndex("fname"));
        data.lastName = cursor.getString(cursor.getColumnIndex("lname"));
        data.profileImage = cursor.getString(cursor.getColumnIndex("profile_image"));
        data.typeName = cursor.getString(cursor.getColumnIndex("type_name"));
        data.setComments(Utility.getObj(cursor.getString(cursor.getColumnIndex("comments")),
                new TypeToken<List<AFData.Comment>>() {
                }.getType()));

        data.commentsCount = Integer.parseInt(cursor.getString(cursor.getColumnIndex("comment_count")));
        data.likerArray = Utility.getObj(cursor.getString(cursor.getColumnIndex("likers")),
                new TypeToken<List<String>>() {
                }.getType());
        data.likesCount = Integer.parseInt(cursor.getString(cursor.getColumnIndex("like_count")));
        data.currentUserLiked = Integer.parseInt(cursor.getString(cursor.getColumnIndex("my_liked")));

    }


    private void parseStatusData(Cursor cursor, StatusData data) {
        // Only status and caption are decoded from non-lossy ASCII; the other fields are copied
        // unchanged.
        data.status = LossyEncoding.decodeFromNonLossyAscii(cursor.getString(cursor.getColumnIndex("status")));
        data.image = cursor.getString(cursor.getColumnIndex("image"));
        data.caption = LossyEncoding.decodeFromNonLossyAscii(cursor.getString(cursor.getColumnIndex("caption")));
        data.tagId = cursor.getString(cursor.getColumnIndex("tag_id"));
        data.tagType = cursor.getString(cursor.getColumnIndex("tag_type"));
        data.tagName = cursor.getString(cursor.getColumnIndex("name"));
        data.attendeeId = cursor.getString(cursor.getColumnIndex("attendee_id"));
    }

    /*Deleting the row*/
    public void deleteFeed(final AFData data) {
        // This deletes by id from feed_table only, whatever table the item was stored in.
        dbOperation(r -> r.delete("feed_table", "id=?",
                new String[]{data.activityId}));

    }

    public boolean isTypeFeedExists(String typeId) {

        // SQLite's EXISTS yields 0 or 1, which the callback compares as the string "1"; when
        // dbOperation yields no value, orElse makes the method return false.
        String feedExists = "select exists(select id from feed_table where type_id=" + DatabaseUtils.sqlEscapeString(typeId) + ");";
        return dbOperation(feedExists, r -> {
            return r.getString(0).equals("1");
        }).orElse(false);
    }


}

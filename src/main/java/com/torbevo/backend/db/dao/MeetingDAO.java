/*
 * Keeps meetings in the local meeting_table and reads them back in the shape the MeetingData model
 * uses. insertData replaces the whole table with every meeting in a list of days, while
 * insertMeeting, updateMeeting and deleteMeeting change one meeting by id. The readers turn each
 * row into a MeetingData holding exactly one MeetingDatum through parseData. meeting_time and
 * invitees are stored as single strings built by Utility.toString and rebuilt by Utility.getObj,
 * so those two calls must stay inverse to each other. Each method opens the database itself and
 * closes it in the same call.
 */
package com.torbevo.backend.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.reflect.TypeToken;
import com.torbevo.Utils.Utility;
import com.torbevo.backend.DateTime;
import com.torbevo.data.MeetingData;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no state of its own beyond BaseDAO; getInstance builds a fresh object on every call, so
 * callers share no instance.
 */
public class MeetingDAO extends BaseDAO {


    protected MeetingDAO(Context context) {
        super(context);
    }

    public static MeetingDAO getInstance(Context context) {
        return new MeetingDAO(context);
    }

    public void insertData(List<MeetingData> datumList) {
        // Clears the table before the transaction starts, so a rollback below does not bring the
        // old rows back.
        deleteMeetingTable();

        openDB(1);
        try {
            getDb().beginTransaction();
            // The column names here are written out by hand, so renaming a MeetingTable constant
            // means changing this string as well.
            SQLiteStatement statement = getDb().compileStatement("INSERT INTO meeting_table " +
                    "(id,meeting_time,meeting_date,creator_id,invities,current_date,title,location,description,creator_type) " +
                    "VALUES(?,?,?,?,?,?,?,?,?,?);");

            // Flattens the nested lists into one row per MeetingDatum, each taking its parent's
            // meetingDate; two days with 3 and 1 meetings give 4 rows.
            for (int i = 0; i < datumList.size(); i++) {
                for (int j = 0; j < datumList.get(i).meetingData.size(); j++) {
                    // bindString rejects null, so a meeting with any null field throws an
                    // unchecked exception that the SQLException catch does not handle; the finally
                    // block still ends the transaction without committing.
                    statement.bindString(1, datumList.get(i).meetingData.get(j).meetingId);
                    statement.bindString(2, Utility.toString(datumList.get(i).meetingData.get(j).meetingtime));
                    statement.bindString(3, datumList.get(i).meetingDate);
                    statement.bindString(4, datumList.get(i).meetingData.get(j).creatorAttendeeId);
                    statement.bindString(5, Utility.toString(datumList.get(i).meetingData.get(j).invitees));
                    // Unlike insertMeeting and updateMeeting, this stamps current_date with the
                    // current time on every row.
                    statement.bindString(6, DateTime.getInstance().getCurrentTime());
                    statement.bindString(7, datumList.get(i).meetingData.get(j).title);
                    statement.bindString(8, datumList.get(i).meetingData.get(j).location);
                    statement.bindString(9, datumList.get(i).meetingData.get(j).description);
                    statement.bindString(10, datumList.get(i).meetingData.get(j).creatorType);

                    statement.executeInsert();
                    // Resets all ten parameters so no value from the previous row carries over
                    // into the next insert.
                    statement.clearBindings();
                }
            }
            // Only reached when every row was inserted, so a failure part-way leaves none of this
            // batch in the table.
            getDb().setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            getDb().endTransaction();
            closeDb();
        }
    }

    /**
     * Stores only the first MeetingDatum; an empty meetingData list throws before the database is
     * opened.
     */
    public void insertMeeting(MeetingData datumList) {
        ContentValues values = new ContentValues();

        values.put(MeetingTable.MEETINGID, datumList.meetingData.get(0).meetingId);
        values.put(MeetingTable.MEETINGTIME, Utility.toString(datumList.meetingData.get(0).meetingtime));
        values.put(MeetingTable.MEETINGDATE, datumList.meetingDate);
        values.put(MeetingTable.USERID, datumList.meetingData.get(0).creatorAttendeeId);
        values.put(MeetingTable.INVITEES, Utility.toString(datumList.meetingData.get(0).invitees));
        // Stored as an empty string here, in contrast to the timestamp insertData writes.
        values.put(MeetingTable.CURRENTDATE, "");
        values.put(MeetingTable.TITLE, datumList.meetingData.get(0). title);
        values.put(MeetingTable.LOCATION, datumList.meetingData.get(0).location);
        values.put(MeetingTable.DESCRIPTION, datumList.meetingData.get(0).description);
        values.put(MeetingTable.CREATOR_TYPE, datumList.meetingData.get(0).creatorType);

        openDB(1);
        try {
            // SQLiteDatabase.insert reports a failed insert by returning -1 rather than throwing,
            // and that result is ignored.
            getDb().insert("meeting_table", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }
    }


    public void deleteMeetingTable() {
        deleteData("meeting_table");

    }

    public void deleteMeeting(String meetingId) {
        openDB(0);
        try {
            getDb().delete("meeting_table", MeetingTable.MEETINGID + "=?",
                    new String[]{meetingId});
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Runs outside a finally block, but the catch above handles every Exception, so the
        // database is still closed after a failed delete.
        closeDb();
    }

    /**
     * With a date, returns the meetings whose stored meeting_date equals it exactly; with null,
     * picks a single day and returns that day's meetings.
     */
    public List<MeetingData> getMeetingList(String date) {
        List<MeetingData> meetings = new ArrayList<>();

        String query = null;
        String[] args = null;
        // Without a date, use the earliest date among favourite sessions and meetings
        if (date == null)
            query = "select distinct * from meeting_table where " + MeetingTable.MEETINGDATE + " =(select min(" +
                    "start_time) from(select  min(date(sessions.start_time)) " +
                    "as start_time from sessions left join likes on sessions.id=likes.id where likes.isFav='1'" +
                    " union select  min(" + MeetingTable.MEETINGDATE + ") as start_time from meeting_table ) );";
        else {
            query = "select distinct * from meeting_table where " + MeetingTable.MEETINGDATE + " =?;";
            args = new String[]{date};
        }

        openDB(0);
        Cursor cursor = null;
        try {
            cursor = getDb().rawQuery(query, args);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                // Each row becomes its own MeetingData, so meetings on the same day are not
                // grouped the way insertData received them.
                do {
                    MeetingData meeting = new MeetingData();
                    parseData(meeting, cursor);
                    meetings.add(meeting);


                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeDb();
        }
        return meetings;
    }

    public List<String> getDateList() {
        List<String> dates = new ArrayList<>();
        openDB(0);
        Cursor cursor = null;
        try {
            // date() normalises the stored value, distinct removes repeats and order by sorts
            // ascending; a value date() cannot read comes back as NULL and is added as null.
            cursor = getDb().rawQuery("select distinct date(" + MeetingTable.MEETINGDATE + ") as start_time from meeting_table order by start_time;", null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {

                    String date = cursor.getString(0);
                    dates.add(date);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeDb();
        }
        return dates;
    }


    public void deleteInviteTable() {
        openDB(0);
        closeDb();

    }

    /**
     * Columns are looked up by name, so this works for both plain select * and distinct * queries.
     * meetingData is replaced with a new one-element list holding this row.
     */
    private void parseData(MeetingData meeting, Cursor cursor) {

        meeting.meetingDate = cursor.getString(cursor.getColumnIndex(MeetingTable.MEETINGDATE));

        MeetingData.MeetingDatum data = new MeetingData.MeetingDatum();

        data.meetingId = cursor.getString(cursor.getColumnIndex(MeetingTable.MEETINGID));
        data.creatorAttendeeId = cursor.getString(cursor.getColumnIndex(MeetingTable.USERID));
        data.title = cursor.getString(cursor.getColumnIndex(MeetingTable.TITLE));
        data.location = (cursor.getString(cursor.getColumnIndex(MeetingTable.LOCATION)));
        data.description = (cursor.getString(cursor.getColumnIndex(MeetingTable.DESCRIPTION)));
        data.creatorType = cursor.getString(cursor.getColumnIndex(MeetingTable.CREATOR_TYPE));

        // The TypeToken subclasses keep the generic element type, which a plain List class would
        // lose, so getObj knows to build Meetingtime and Invitee lists.
        data.meetingtime = Utility.getObj(cursor.getString(cursor.getColumnIndex(MeetingTable.MEETINGTIME)),
                new TypeToken<List<MeetingData.Meetingtime>>() {
                }.getType());
        data.invitees = Utility.getObj(cursor.getString(cursor.getColumnIndex(MeetingTable.INVITEES)),
                new TypeToken<List<MeetingData.Invitee>>() {
                }.getType());

        List<MeetingData.MeetingDatum> datum = new ArrayList<>();
        datum.add(data);
        meeting.meetingData = datum;
    }

    /**
     * The loop reuses one object, so if several rows share the id the last one wins. With no
     * match, the returned MeetingData never went through parseData.
     */
    public MeetingData getMeeting(String meetingId) {
        MeetingData meeting = new MeetingData();
        String query = "select * from meeting_table where " + MeetingTable.MEETINGID + "=?;";

        openDB(0);
        Cursor cursor = null;
        try {
            cursor = getDb().rawQuery(query, new String[]{meetingId});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {

                    parseData(meeting, cursor);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeDb();
        }


        return meeting;
    }

    /**
     * Rewrites every column of the row whose id matches the first MeetingDatum, including
     * current_date, which is set back to an empty string; a missing id updates nothing and gives
     * no signal.
     */
    public void updateMeeting(MeetingData datumList) {
        ContentValues values = new ContentValues();

        values.put(MeetingTable.MEETINGID, datumList.meetingData.get(0).meetingId);

        values.put(MeetingTable.MEETINGTIME, Utility.toString(datumList.meetingData.get(0).meetingtime));
        values.put(MeetingTable.MEETINGDATE, datumList.meetingDate);
        values.put(MeetingTable.USERID, datumList.meetingData.get(0).creatorAttendeeId);
        values.put(MeetingTable.INVITEES, Utility.toString(datumList.meetingData.get(0).invitees));
        values.put(MeetingTable.CURRENTDATE, "");
        values.put(MeetingTable.TITLE, datumList.meetingData.get(0). title);
        values.put(MeetingTable.LOCATION, datumList.meetingData.get(0).location);
        values.put(MeetingTable.DESCRIPTION, datumList.meetingData.get(0).description);
        values.put(MeetingTable.CREATOR_TYPE, datumList.meetingData.get(0).creatorType);

        openDB(1);
        try {
            getDb().update("meeting_table", values, MeetingTable.MEETINGID + "=?",
                    new String[]{datumList.meetingData.get(0).meetingId
                    });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDb();
        }

    }

    /**
     * Returns every stored meeting, one MeetingData per row, in whatever order SQLite yields.
     */
    public List<MeetingData> getMeetings() {
        List<MeetingData> meetings = new ArrayList<>();
        String query = "select distinct * from meeting_table";


        openDB(0);
        Cursor cursor = null;
        try {
            cursor = getDb().rawQuery(query, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    MeetingData meeting = new MeetingData();
                    parseData(meeting, cursor);
                    meetings.add(meeting);


                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeDb();
        }
        return meetings;
    }


    /**
     * Column names of meeting_table, used by the readers and the ContentValues writers.
     */
    public interface MeetingTable {


        String MEETINGID = "id";
        String MEETINGTIME = "meeting_time";
        String MEETINGDATE = "meeting_date";
        String USERID = "creator_id";
        String INVITEES = "invities";
        String CURRENTDATE = "current_date";
        String TITLE = "title";
        String LOCATION = "location";
        String DESCRIPTION = "description";
        String CREATOR_TYPE = "creator_type";
    }


}

/*
 * Stores attendees in the local attendees table and reads them back as AttendeeData. The insert
 * method replaces the whole table in one transaction. The readers open the database, run a query,
 * map each row through parseData and close the cursor and database in finally blocks. List fields
 * such as sessions and categoryList are written as strings with Utility.toString and parsed back
 * with Utility.getObj.
 */
package com.torbevo.backend.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.reflect.TypeToken;
import com.torbevo.Utils.Utility;
import com.torbevo.data.AttendeeData;

import java.util.List;

public class AttendeeDAO extends BaseDAO {

    private AttendeeDAO(Context context) {
        super(context);
    }

    /**
     * Each call builds a new DAO; no instance is cached.
     */
    public static AttendeeDAO getInstance(Context context) {
        return new AttendeeDAO(context);
    }

    public void insert(List<AttendeeData> list) {
        // Old rows are cleared before, and outside, the insert transaction, so afterwards the
        // table holds only the given list.
        deleteData("attendees");
        openDB(1);
        getDb().beginTransaction();
        try {
            for (AttendeeData data : list) {
                // The 29 placeholders must stay in the same order as the array. Some fields are
                // stored under other column names: linkedin goes to linkedinId, interests to
                // interest and state to attendeestate. The resourceLinks and isadmin columns are
                // always written as empty strings.
                getDb().execSQL("INSERT INTO attendees (id, firstName, lastName, company, title, email, type, primaryPhone, secondaryPhone, image, largeImage, bio, "
                                + "linkedinId, twitterId, website, interest, category, keywords, sessionList, resourceLinks, enablecontacts, enablemessaging, "
                                + "hidecontactinfo, isadmin, enablematch, category_list, hideattendee, city, attendeestate) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{data.attendeeId, data.firstName, data.lastName, data.company, data.title, data.email, data.type, data.primaryPhone,
                                data.secondaryPhone, data.image, data.largeImage, data.bio, data.linkedin, data.twitterId, data.website, data.interests,
                                data.category, data.keywords, Utility.toString(data.sessions), "", data.enableContacts, data.enableMessaging,
                                data.hideContactInfo, "", data.enableMatch, Utility.toString(data.categoryList), data.hideAttendee, data.city, data.state});
            }
            // Without this mark, endTransaction rolls back. If an insert throws, this line is
            // skipped, so none of the rows from this call are kept.
            getDb().setTransactionSuccessful();
        } finally {
            getDb().endTransaction();
            closeDb();
        }
    }

    /**
     * Returns an empty AttendeeData, never null, when no row has this id or the query throws.
     */
    public AttendeeData getAttendeeDetail(String id) {
        AttendeeData data = new AttendeeData();
        openDB(0);
        Cursor cursor = null;
        try {
            cursor = getDb().rawQuery("select * from attendees where id=?;", new String[]{id});
            if (cursor.moveToFirst())
                parseData(data, cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeDb();
        }
        return data;
    }

    public AttendeeData getAttendeeForPhoto(String attendeeId) {
        return getAttendeeDetail(attendeeId);
    }

    // attendees who have not hidden themselves, all of them (query null) or those whose full name (either order),
    // company or title contains the query
    public List<AttendeeData> getAttendeeList(String query) {
        List<AttendeeData> list = new java.util.ArrayList<>();
        // When query is null, this pattern is built but never bound, because no arguments are
        // passed.
        String like = "%" + query + "%";
        openDB(0);
        Cursor cursor = null;
        try {
            // The ifnull call keeps rows whose hideattendee is NULL; only the exact value 'y'
            // hides a row. Both name orders are tested, so the query "Smith Jo" matches firstName
            // "Jo" with lastName "Smith". SQLite LIKE ignores ASCII case.
            cursor = getDb().rawQuery("select * from attendees where ifnull(hideattendee,'') != 'y'" + (query == null ? "" : " and ((firstName || ' ' || lastName) like ? "
                            + "or (lastName || ' ' || firstName) like ? or company like ? or title like ?)") + " order by firstName, lastName;",
                    query == null ? null : new String[]{like, like, like, like});
            while (cursor.moveToNext()) {
                AttendeeData data = new AttendeeData();
                parseData(data, cursor);
                list.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeDb();
        }
        return list;
    }

    /**
     * The column must be an attendees column name, because it goes into the SQL text as is. The
     * result is "" when no row matches and null when the stored value is NULL.
     */
    public String getValue(String column, String attendeeId) {
        String value = "";
        openDB(0);
        Cursor cursor = null;
        try {
            cursor = getDb().rawQuery("select " + column + " from attendees where id=?;", new String[]{attendeeId});
            if (cursor.moveToFirst())
                value = cursor.getString(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeDb();
        }
        return value;
    }

    /**
     * Columns are looked up by name, so the column order of select * does not matter.
     * resourceLinks and isadmin are not read back.
     */
    public void parseData(AttendeeData data, Cursor cursor) {
        data.attendeeId = cursor.getString(cursor.getColumnIndex("id"));
        data.firstName = cursor.getString(cursor.getColumnIndex("firstName"));
        data.lastName = cursor.getString(cursor.getColumnIndex("lastName"));
        data.company = cursor.getString(cursor.getColumnIndex("company"));
        data.title = cursor.getString(cursor.getColumnIndex("title"));
        data.email = cursor.getString(cursor.getColumnIndex("email"));
        data.type = cursor.getString(cursor.getColumnIndex("type"));
        data.primaryPhone = cursor.getString(cursor.getColumnIndex("primaryPhone"));
        data.secondaryPhone = cursor.getString(cursor.getColumnIndex("secondaryPhone"));
        data.image = cursor.getString(cursor.getColumnIndex("image"));
        data.largeImage = cursor.getString(cursor.getColumnIndex("largeImage"));
        data.bio = cursor.getString(cursor.getColumnIndex("bio"));
        data.linkedin = cursor.getString(cursor.getColumnIndex("linkedinId"));
        data.twitterId = cursor.getString(cursor.getColumnIndex("twitterId"));
        data.website = cursor.getString(cursor.getColumnIndex("website"));
        data.interests = cursor.getString(cursor.getColumnIndex("interest"));
        data.category = cursor.getString(cursor.getColumnIndex("category"));
        data.keywords = cursor.getString(cursor.getColumnIndex("keywords"));
        data.sessions = Utility.getObj(cursor.getString(cursor.getColumnIndex("sessionList")), new TypeToken<List<String>>() {}.getType());
        data.enableContacts = cursor.getString(cursor.getColumnIndex("enablecontacts"));
        data.enableMessaging = cursor.getString(cursor.getColumnIndex("enablemessaging"));
        data.hideContactInfo = cursor.getString(cursor.getColumnIndex("hidecontactinfo"));
        data.enableMatch = cursor.getString(cursor.getColumnIndex("enablematch"));
        data.categoryList = Utility.getObj(cursor.getString(cursor.getColumnIndex("category_list")), new TypeToken<List<String>>() {}.getType());
        data.hideAttendee = cursor.getString(cursor.getColumnIndex("hideattendee"));
        data.city = cursor.getString(cursor.getColumnIndex("city"));
        data.state = cursor.getString(cursor.getColumnIndex("attendeestate"));
    }
}

/*
 * Keeps exhibitors in the local exhibitors table. Favourites live only in its isFav column and
 * survive a reload of the list. Every reader goes through getList, which opens the database, maps
 * each row with parseData and closes everything in a finally block. The query methods differ only
 * in the SQL they build: an optional category filter, a name search and a favourites-only filter,
 * with case-insensitive name ordering.
 */
package com.torbevo.backend.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.reflect.TypeToken;
import com.torbevo.Utils.Utility;
import com.torbevo.data.AttendeeData;
import com.torbevo.data.ExhibitorData;
import com.torbevo.data.Link;

import java.util.ArrayList;
import java.util.List;

public class ExhibitorDAO extends BaseDAO {

    private ExhibitorDAO(Context context) {
        super(context);
    }

    public static ExhibitorDAO getInstance(Context context) {
        return new ExhibitorDAO(context);
    }

    // Favourites are local only, so they are carried over when the list is replaced.
    public void insert(List<ExhibitorData> list) {
        List<String> favIds = new ArrayList<>();
        // Favourite ids must be read before deleteData wipes the table. If exhibitor "7" was a
        // favourite and the new list holds "7" and "9", then "7" is stored with "1" and "9" with
        // "0". Favourites whose id is missing from the new list are dropped.
        for (ExhibitorData data : getList("select * from exhibitors where isFav='1'", null))
            favIds.add(data.exhibitorId);
        deleteData("exhibitors");
        openDB(1);
        getDb().beginTransaction();
        try {
            for (ExhibitorData data : list) {
                // There are 17 placeholders, kept in the same order as the array. Some fields use
                // other column names: description goes to bio, contactEmail to email and
                // contactPhone to primaryPhone. Attendees, sessions and links are stored as
                // strings through Utility.toString.
                getDb().execSQL("INSERT INTO exhibitors (id, name, image, largeImage, bio, website, category, sub_category, email, primaryPhone, address, isFav, "
                                + "location, attendeelist, sessionList, resourceLinks, hideExhibitor) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{data.exhibitorId, data.name, data.image, data.largeImage, data.description, data.website, data.category,
                                data.subCategory, data.contactEmail, data.contactPhone, data.address, favIds.contains(data.exhibitorId) ? "1" : "0",
                                data.location, Utility.toString(data.attendees), Utility.toString(data.sessions), Utility.toString(data.exhibitorlinks),
                                data.hideExhibitor});
            }
            // Only a transaction marked successful commits when it ends; an exception here leads
            // to a rollback.
            getDb().setTransactionSuccessful();
        } finally {
            getDb().endTransaction();
            closeDb();
        }
    }

    /**
     * Returns null when no row matches. This differs from AttendeeDAO, which returns an empty
     * object. With favOnly set, an existing exhibitor that is not a favourite also gives null.
     */
    public ExhibitorData getExhibitorDetail(String id, boolean favOnly) {
        List<ExhibitorData> list = getList("select * from exhibitors where id=?" + (favOnly ? " and isFav='1'" : ""), new String[]{id});
        return list.isEmpty() ? null : list.get(0);
    }

    public List<ExhibitorData> getExhibitorList(boolean favOnly, int type) {
        // COLLATE NOCASE sorts "apple" next to "Apple" instead of after every capitalised name.
        return getList("select * from exhibitors" + (favOnly ? " where isFav='1'" : "") + " order by name COLLATE NOCASE;", null);
    }

    public List<ExhibitorData> sortExhibitorByCategory(String category, boolean favOnly, int type) {
        return getList("select * from exhibitors where category=?" + (favOnly ? " and isFav='1'" : "") + " order by name COLLATE NOCASE;", new String[]{category});
    }

    public List<ExhibitorData> searchExhibitorByName(String category, String query, boolean favOnly) {
        List<String> args = new ArrayList<>();
        // Arguments are added in the same order as their placeholders: the name pattern first,
        // then the optional category.
        args.add("%" + query + "%");
        String sql = "select * from exhibitors where name like ?";
        // A null category searches across all categories.
        if (category != null) {
            sql += " and category=?";
            args.add(category);
        }
        if (favOnly)
            sql += " and isFav='1'";
        return getList(sql + " order by name COLLATE NOCASE;", args.toArray(new String[0]));
    }

    /**
     * An op of 1 marks the exhibitor as a favourite and any other value clears it. An unknown id
     * updates zero rows and adds nothing.
     */
    public void likeUnlikeExhb(String exhibitorId, int op) {
        openDB(1);
        ContentValues values = new ContentValues();
        values.put("isFav", op == 1 ? "1" : "0");
        getDb().update("exhibitors", values, "id=?", new String[]{exhibitorId});
        closeDb();
    }

    /**
     * Shared reader for every query in this class. An exception is printed, and the rows read up
     * to that point are returned.
     */
    private List<ExhibitorData> getList(String query, String[] args) {
        List<ExhibitorData> list = new ArrayList<>();
        openDB(0);
        Cursor cursor = null;
        try {
            cursor = getDb().rawQuery(query, args);
            while (cursor.moveToNext()) {
                ExhibitorData data = new ExhibitorData();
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

    public void parseData(ExhibitorData data, Cursor cursor) {
        data.exhibitorId = cursor.getString(cursor.getColumnIndex("id"));
        data.name = cursor.getString(cursor.getColumnIndex("name"));
        data.image = cursor.getString(cursor.getColumnIndex("image"));
        data.largeImage = cursor.getString(cursor.getColumnIndex("largeImage"));
        data.description = cursor.getString(cursor.getColumnIndex("bio"));
        data.website = cursor.getString(cursor.getColumnIndex("website"));
        data.category = cursor.getString(cursor.getColumnIndex("category"));
        data.subCategory = cursor.getString(cursor.getColumnIndex("sub_category"));
        data.contactEmail = cursor.getString(cursor.getColumnIndex("email"));
        data.contactPhone = cursor.getString(cursor.getColumnIndex("primaryPhone"));
        data.address = cursor.getString(cursor.getColumnIndex("address"));
        // isFav is true only for the exact stored text "1".
        data.isFav = "1".equals(cursor.getString(cursor.getColumnIndex("isFav")));
        data.location = cursor.getString(cursor.getColumnIndex("location"));
        data.attendees = Utility.getObj(cursor.getString(cursor.getColumnIndex("attendeelist")), new TypeToken<List<AttendeeData>>() {}.getType());
        data.sessions = Utility.getObj(cursor.getString(cursor.getColumnIndex("sessionList")), new TypeToken<List<String>>() {}.getType());
        data.exhibitorlinks = Utility.getObj(cursor.getString(cursor.getColumnIndex("resourceLinks")), new TypeToken<List<Link>>() {}.getType());
        data.hideExhibitor = cursor.getString(cursor.getColumnIndex("hideExhibitor"));
    }
}

/*
 * Stores conference sessions in the local sessions table. Likes live in a separate likes table
 * keyed by session id. Every query joins likes on the session id and exposes its isFav as "fav",
 * which parseData reads. The filter method builds a shared WHERE clause for day, track, name
 * search and top-level-only queries. It appends the bound values to a list in the same order as
 * their placeholders.
 */
package com.torbevo.backend.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.reflect.TypeToken;
import com.torbevo.Utils.Utility;
import com.torbevo.data.Link;
import com.torbevo.data.ScheduleData;

import java.util.List;

public class SessionDAO extends BaseDAO {

    private SessionDAO(Context context) {
        super(context);
    }

    public static SessionDAO getInstance(Context context) {
        return new SessionDAO(context);
    }

    public void insert(List<ScheduleData> list) {
        // Only the sessions table is cleared. Likes are kept and join back to sessions whose ids
        // come again in the new list.
        deleteData("sessions");
        openDB(1);
        getDb().beginTransaction();
        try {
            for (ScheduleData data : list) {
                // There are 22 placeholders, kept in the same order as the array. start_data is
                // the text before the first space of startTime, so a start time like "yyyy-MM-dd
                // HH:mm" stores its "yyyy-MM-dd" part. A null start time stores null, and a start
                // time with no space is stored whole.
                getDb().execSQL("INSERT INTO sessions (id, name, start_time, end_time, track, summary, location, parent_session_id, has_child, attendee_limit, "
                                + "speakers_id_list, speakers_list, session_list, required_registration, registration_full, discussion_board, discussionboard_login, "
                                + "dress_code, track_color, start_data, additional_information, session_sponsor) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{data.sessionId, data.name, data.startTime, data.endTime, Utility.toString(data.track), data.summary, data.location,
                                data.parentSessionId, data.hasChild, data.maxLimitOfAttendees, Utility.toString(data.speakerId), Utility.toString(data.speakers),
                                Utility.toString(data.sessionlinks), data.requiredRegistration, data.registrationFull, data.discussionBoard,
                                data.discussionBoardLogin, data.dressCode, Utility.toString(data.trackColor),
                                data.startTime == null ? null : data.startTime.split(" ")[0], data.additionalInformation, data.sessionSponsorName});
            }
            // Commits only when every insert ran; an exception leads to a rollback when the
            // transaction ends.
            getDb().setTransactionSuccessful();
        } finally {
            getDb().endTransaction();
            closeDb();
        }
    }

    public ScheduleData getSessionWithId(String id) {
        ScheduleData data = new ScheduleData();
        openDB(0);
        Cursor cursor = null;
        try {
            // The left join also returns sessions that were never liked; their fav is NULL and
            // parseData reads it as false. If the id is missing, an empty ScheduleData is
            // returned.
            cursor = getDb().rawQuery("select s.*, l.isFav as fav from sessions s left join likes l on l.id = s.id where s.id=?;", new String[]{id});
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

    public void likeUnlikeSession(String sessionId, int op) {
        openDB(1);
        // An op of 1 stores "1" and any other value stores "0". Unliking writes "0" instead of
        // deleting the row.
        getDb().execSQL("INSERT OR REPLACE INTO likes (id, isFav) VALUES(?,?)", new Object[]{sessionId, op == 1 ? "1" : "0"});
        closeDb();
    }

    // liked sessions of one day ("yyyy-MM-dd"), or all of them when date is null
    public List<ScheduleData> getLikedSessions(String date) {
        List<ScheduleData> list = new java.util.ArrayList<>();
        openDB(0);
        Cursor cursor = null;
        try {
            // The inner join plus l.isFav='1' keeps only sessions that are currently liked.
            // Ordering is by start_time as text.
            cursor = getDb().rawQuery("select s.*, l.isFav as fav from sessions s join likes l on l.id = s.id where l.isFav='1'"
                    + (date == null ? "" : " and s.start_data=?") + " order by s.start_time;", date == null ? null : new String[]{date});
            while (cursor.moveToNext()) {
                ScheduleData data = new ScheduleData();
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

    // sessions of a day ("yyyy-MM-dd") and a track name (null = any) whose name contains search; onlyParents leaves out child sessions
    public List<ScheduleData> getSessions(String date, String track, String search, boolean onlyParents) {
        List<String> args = new java.util.ArrayList<>();
        // Java evaluates filter first, so the args list is complete before toArray runs. Turning
        // the list into an array before calling filter would leave the placeholders unbound.
        return getSessions(filter(date, track, search, onlyParents, args), args.toArray(new String[0]));
    }

    public List<ScheduleData> getSessionsWithIds(List<String> ids) {
        // Builds one "?" per id, so three ids give "s.id in (?,?,?)", with the ids bound in list
        // order.
        return getSessions("s.id in (" + android.text.TextUtils.join(",", java.util.Collections.nCopies(ids.size(), "?")) + ")", ids.toArray(new String[0]));
    }

    public List<ScheduleData> getChildSessions(String parentId) {
        return getSessions("s.parent_session_id=?", new String[]{parentId});
    }

    // days ("yyyy-MM-dd") having sessions of the track name (null = any)
    public List<String> getDateList(String track) {
        List<String> args = new java.util.ArrayList<>();
        List<String> dates = new java.util.ArrayList<>();
        openDB(0);
        Cursor cursor = null;
        try {
            // Only the track condition is used. With a null track, the clause is just "1" and
            // every day is listed. distinct removes duplicate days.
            cursor = getDb().rawQuery("select distinct s.start_data from sessions s where " + filter(null, track, null, false, args)
                    + " order by s.start_data;", args.toArray(new String[0]));
            while (cursor.moveToNext())
                dates.add(cursor.getString(0));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeDb();
        }
        return dates;
    }

    // the track column holds the JSON list of track names
    private String filter(String date, String track, String search, boolean onlyParents, List<String> args) {
        // "1" is always true, so each optional condition can start with " and ".
        String where = "1";
        if (date != null) {
            where += " and s.start_data=?";
            args.add(date);
        }
        if (track != null) {
            where += " and s.track like ?";
            // The track name goes through the same Utility.toString used when storing, so the
            // pattern is compared against the stored form inside the list.
            args.add("%" + Utility.toString(track) + "%");
        }
        // An empty search string counts as no filter. A null date or track also means no filter,
        // but an empty date matches no rows.
        if (search != null && !search.isEmpty()) {
            where += " and s.name like ?";
            args.add("%" + search + "%");
        }
        // A parent_session_id that is NULL, empty or "0" marks a top-level session.
        return onlyParents ? where + " and ifnull(s.parent_session_id,'') in ('','0')" : where;
    }

    private List<ScheduleData> getSessions(String where, String[] args) {
        List<ScheduleData> list = new java.util.ArrayList<>();
        openDB(0);
        Cursor cursor = null;
        try {
            cursor = getDb().rawQuery("select s.*, l.isFav as fav from sessions s left join likes l on l.id = s.id where " + where
                    + " order by s.start_time, s.name;", args);
            while (cursor.moveToNext()) {
                ScheduleData data = new ScheduleData();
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

    // expects the sessions columns plus likes.isFav as "fav"
    public void parseData(ScheduleData data, Cursor cursor) {
        data.sessionId = cursor.getString(cursor.getColumnIndex("id"));
        data.name = cursor.getString(cursor.getColumnIndex("name"));
        data.startTime = cursor.getString(cursor.getColumnIndex("start_time"));
        data.endTime = cursor.getString(cursor.getColumnIndex("end_time"));
        data.track = Utility.getObj(cursor.getString(cursor.getColumnIndex("track")), new TypeToken<List<String>>() {}.getType());
        data.summary = cursor.getString(cursor.getColumnIndex("summary"));
        data.location = cursor.getString(cursor.getColumnIndex("location"));
        data.parentSessionId = cursor.getString(cursor.getColumnIndex("parent_session_id"));
        data.hasChild = cursor.getString(cursor.getColumnIndex("has_child"));
        data.maxLimitOfAttendees = cursor.getString(cursor.getColumnIndex("attendee_limit"));
        data.speakerId = Utility.getObj(cursor.getString(cursor.getColumnIndex("speakers_id_list")), new TypeToken<List<String>>() {}.getType());
        data.speakers = Utility.getObj(cursor.getString(cursor.getColumnIndex("speakers_list")), new TypeToken<List<String>>() {}.getType());
        data.sessionlinks = Utility.getObj(cursor.getString(cursor.getColumnIndex("session_list")), new TypeToken<List<Link>>() {}.getType());
        data.requiredRegistration = cursor.getString(cursor.getColumnIndex("required_registration"));
        data.registrationFull = cursor.getString(cursor.getColumnIndex("registration_full"));
        data.discussionBoard = cursor.getString(cursor.getColumnIndex("discussion_board"));
        data.discussionBoardLogin = cursor.getString(cursor.getColumnIndex("discussionboard_login"));
        data.dressCode = cursor.getString(cursor.getColumnIndex("dress_code"));
        data.trackColor = Utility.getObj(cursor.getString(cursor.getColumnIndex("track_color")), new TypeToken<List<String>>() {}.getType());
        data.additionalInformation = cursor.getString(cursor.getColumnIndex("additional_information"));
        data.sessionSponsorName = cursor.getString(cursor.getColumnIndex("session_sponsor"));
        // A NULL fav from the left join, or any value other than "1", gives false.
        data.isFav = "1".equals(cursor.getString(cursor.getColumnIndex("fav")));
    }
}

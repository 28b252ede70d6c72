/*
 * Formats "yyyy-MM-dd HH:mm:ss" and "yyyy-MM-dd" strings into other patterns and time zones. It
 * also writes schedule items and note reminders into the device calendar through the
 * CalendarContract provider. Every conversion goes through convert, parse and formatter, which
 * build a new SimpleDateFormat on each call. When parsing fails, the input string is returned
 * unchanged. Calendar writes first look up a calendar the user can write to; when there is none,
 * the insert is skipped and -1 stands as the event id.
 */
package com.torbevo.backend;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.format.DateUtils;

import com.torbevo.data.NotesData;
import com.torbevo.data.ScheduleData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTime {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";
    /**
     * The class keeps no state beyond constants, so one shared instance serves every caller.
     */
    private static final DateTime dateTime = new DateTime();

    public static DateTime getInstance() {
        return dateTime;
    }

    public static String getDateWithLiteralWithoutYear(String date) {
        return convert(date, DATE, "MMM dd", TimeZone.getDefault(), TimeZone.getDefault());
    }

    public static String getYearOnlyFromDate(String date) {
        return convert(date, DATE, "yyyy", TimeZone.getDefault(), TimeZone.getDefault());
    }

    public String currentTime() {
        return getCurrentTime(DATE_TIME);
    }

    public String getCurrentTime() {
        // Despite the name, returns only today's date, as "yyyy-MM-dd", in the default zone.
        return getCurrentTime(DATE);
    }

    public String getCurrentTime(String format) {
        // A new formatter is built per call, so no SimpleDateFormat instance is shared between
        // callers.
        return formatter(format, TimeZone.getDefault()).format(new Date());
    }

    public String currentTimeInTimeZone(String timeZone) {
        // Formats the current instant in the named zone; a null name means the device default.
        return formatter(DATE_TIME, zone(timeZone)).format(new Date());
    }

    public String formatDateTime(String date, String newFormat) {
        return formatDateTime(date, DATE_TIME, newFormat);
    }

    public String formatDateTime(String date, String oldFormat, String newFormat) {
        return convert(date, oldFormat, newFormat, TimeZone.getDefault(), TimeZone.getDefault());
    }

    public String convertDateFormat(String date, String oldFormat, String newFormat) {
        return formatDateTime(date, oldFormat, newFormat);
    }

    public String convertTimeInAmPm(String time) {
        // For example "14:30:00" becomes "02:30 PM"; input not in "HH:mm:ss" form comes back
        // unchanged.
        return formatDateTime(time, "HH:mm:ss", "hh:mm a");
    }

    public String convertUTCtoMyTime(String date) {
        // Reads the stored value as UTC and shows it in the device zone: a 12:00:00 UTC time in a
        // zone two hours ahead shows as 02:00 PM.
        return convert(date, DATE_TIME, "MMM dd, yyyy hh:mm a", TimeZone.getTimeZone("UTC"), TimeZone.getDefault());
    }

    // new value is "yyyy-MM-dd" (month 0-based, as the DatePicker gives it) or "HH:mm"
    public String updateDate(String newValue, String oldDate, String timeZone, boolean isDate) {
        // The old value is parsed in the given zone and only the chosen fields are overwritten. A
        // date change keeps the time, and a time change keeps the date and the seconds.
        Calendar calendar = calendar(oldDate, timeZone);
        String[] parts = newValue.split(isDate ? "-" : ":");
        if (isDate) {
            // Calendar.set takes year, 0-based month and day, so the parts are passed without
            // adjustment; a month part of 0 means January.
            calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        }
        // The result is formatted in the same zone it was parsed in, so the string stays in that
        // zone's wall-clock time.
        return formatter(DATE_TIME, zone(timeZone)).format(calendar.getTime());
    }

    public int getDateVariable(int calendarField, String date, String timeZone) {
        // Returns one Calendar field, such as Calendar.HOUR_OF_DAY, of the date as read in the
        // given zone.
        return calendar(date, timeZone).get(calendarField);
    }

    public String timeElapsed(String date) {
        Date parsed = parse(date, DATE_TIME, TimeZone.getDefault());
        // Gives a relative phrase rounded to whole minutes, such as "5 minutes ago"; a date that
        // can't be parsed is returned as it is.
        return parsed == null ? date : DateUtils.getRelativeTimeSpanString(parsed.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    // PubNub timetokens count 100-nanosecond units
    public String timeStampToDate(long timetoken) {
        // Dividing by 10,000 turns 100-nanosecond units into milliseconds, since 1 ms equals
        // 10,000 × 100 ns.
        return formatter(DATE + " hh:mm a", TimeZone.getDefault()).format(new Date(timetoken / 10000));
    }

    public String saveToCalendar(Context context, ScheduleData data) {
        long start = parse(data.startTime, DATE_TIME, TimeZone.getDefault()).getTime();
        long end = parse(data.endTime, DATE_TIME, TimeZone.getDefault()).getTime();
        // Returns the new event id as a string, or "-1" when there is no writable calendar. Start
        // and end are read in the default zone.
        return String.valueOf(insertEvent(context, data.name, data.summary, data.location, start, end, TimeZone.getDefault()));
    }

    public void removeFromCalendar(Context context, ScheduleData data) {
        // An empty calId skips the delete; any other value must parse as a long event id.
        if (!data.calId.isEmpty())
            context.getContentResolver().delete(ContentUris.withAppendedId(Events.CONTENT_URI, Long.parseLong(data.calId)), null, null);
    }

    public void saveReminder(Context context, NotesData notesData) {
        // The reminder time is read in the note's own zone, or in the default zone when that is
        // null.
        long start = parse(notesData.noteReminder, DATE_TIME, zone(notesData.timeZone)).getTime();
        ContentValues values = new ContentValues();
        // The event has zero length (start equals end), and its id becomes the reminder's
        // EVENT_ID.
        values.put(CalendarContract.Reminders.EVENT_ID, insertEvent(context, notesData.noteText, null, null, start, start, zone(notesData.timeZone)));
        if (values.getAsLong(CalendarContract.Reminders.EVENT_ID) == -1) return; // no calendar the user can write to
        // Zero minutes makes the alert fire at the event's start.
        values.put(CalendarContract.Reminders.MINUTES, 0);
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, values);
    }

    public void deleteReminder(Context context, String timeZone, String reminder, NotesData notesData) {
        long start = parse(reminder, DATE_TIME, zone(timeZone)).getTime();
        // Events are matched by exact start millisecond and title, not by id. The reminder string
        // and zone must give the same instant used when the event was saved, and the note text
        // must be unchanged.
        context.getContentResolver().delete(Events.CONTENT_URI, Events.DTSTART + "=? AND " + Events.TITLE + "=?",
                new String[]{String.valueOf(start), notesData.noteText});
    }

    private long insertEvent(Context context, String title, String description, String location, long start, long end, TimeZone timeZone) {
        ContentValues values = new ContentValues();
        values.put(Events.CALENDAR_ID, getCalendarId(context));
        if (values.getAsLong(Events.CALENDAR_ID) == -1) return -1; // no calendar the user can write to
        values.put(Events.TITLE, title);
        values.put(Events.DESCRIPTION, description);
        values.put(Events.EVENT_LOCATION, location);
        values.put(Events.DTSTART, start);
        values.put(Events.DTEND, end);
        values.put(Events.EVENT_TIMEZONE, timeZone.getID());
        // The provider returns the new row's URI, whose last path segment is the event id.
        Uri uri = context.getContentResolver().insert(Events.CONTENT_URI, values);
        return Long.parseLong(uri.getLastPathSegment());
    }

    // the primary (else first) calendar the user can write to; -1 when there is none
    private long getCalendarId(Context context) {
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + ">=" + CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR,
                null, CalendarContract.Calendars.IS_PRIMARY + " DESC")) {
            // The filter keeps only calendars at contributor access level or above. The cursor is
            // closed when the method returns.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    private Calendar calendar(String date, String timeZone) {
        Calendar calendar = Calendar.getInstance(zone(timeZone));
        // date must be in "yyyy-MM-dd HH:mm:ss" form; otherwise parse gives null, and setTime
        // cannot accept null.
        calendar.setTime(parse(date, DATE_TIME, zone(timeZone)));
        return calendar;
    }

    private static TimeZone zone(String timeZone) {
        // TimeZone.getTimeZone falls back to GMT for an id it doesn't know.
        return timeZone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZone);
    }

    private static String convert(String date, String oldFormat, String newFormat, TimeZone from, TimeZone to) {
        Date parsed = parse(date, oldFormat, from);
        // Input that can't be parsed is returned unchanged instead of failing.
        return parsed == null ? date : formatter(newFormat, to).format(parsed);
    }

    private static Date parse(String date, String format, TimeZone timeZone) {
        try {
            // DateFormat.parse reads from the start of the string and ignores any text after the
            // match, so the "yyyy-MM-dd" pattern also accepts a full date-time string.
            return formatter(format, timeZone).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    private static SimpleDateFormat formatter(String format, TimeZone timeZone) {
        // Uses the device's default locale for month names and AM/PM markers.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        formatter.setTimeZone(timeZone);
        return formatter;
    }
}

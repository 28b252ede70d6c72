/*
 * Defines the event list table's name, its eleven column names, and the SQL to create the table
 * and insert one row; the create statement must have run before the insert is used.
 */
package com.torbevo.backend.db;

public class EventListTable {

    public static final String EVENT_LIST_TABLE = "event_list";

    /**
     * The event id is a plain TEXT column with no key or unique constraint, so inserting the same
     * id twice stores two rows.
     */
    public static final String EVENT_ID = "event_id";
    public static final String EVENT_NAME = "event_name";
    public static final String EVENT_IMAGE = "image";
    public static final String START_DATE = "sDate";
    public static final String END_DATE = "eDate";
    public static final String LOCALE = "locale";
    public static final String CITY = "city";
    public static final String ISTIMESHOWN = "isTimwshown";
    public static final String ISLOGINREQUIREDFORLOGISTIC = "loginForLogistic";
    public static final String YEAR = "year";
    public static final String ISREMOVETEXT = "remove_text";

    // Insert data into the table
    public static final String INSERT_DATA = "INSERT INTO " + EVENT_LIST_TABLE + "("+EVENT_NAME+","+EVENT_IMAGE+","+START_DATE+","+END_DATE+","+EVENT_ID+","+LOCALE+","+CITY+","+ISTIMESHOWN+","+ISLOGINREQUIREDFORLOGISTIC+","+YEAR+","+ISREMOVETEXT+")" + " values(?,?,?,?,?,?,?,?,?,?,?);";
    /**
     * IF NOT EXISTS lets this run again without error. Every column is TEXT, so dates, flags and
     * year are stored as strings. The insert above lists event_name first and event_id fifth, so
     * its ? parameters bind in that order.
     */
    public static final String CREATE_EVENT_LIST_TABLE = "CREATE TABLE IF NOT EXISTS " + EVENT_LIST_TABLE +
            "(" + EVENT_NAME + " TEXT, " + EVENT_IMAGE + " TEXT, " + START_DATE + " TEXT, " + END_DATE + " TEXT, " + EVENT_ID + " TEXT, " + LOCALE + " TEXT, " + CITY + " TEXT, " + ISTIMESHOWN + " TEXT, " + ISLOGINREQUIREDFORLOGISTIC + " TEXT, " + YEAR + " TEXT, " + ISREMOVETEXT + " TEXT );";
}

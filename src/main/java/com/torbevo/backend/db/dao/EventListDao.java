/*
 * Caches the list of events in the event_list table and queries it by year. insert replaces all
 * rows within one transaction and stores a year derived from each start date, which getYearList
 * and getEventList use to list years and filter by one. Rows read back carry only the first eight
 * columns, and getValue reads any single column from the first row.
 */
package com.torbevo.backend.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torbevo.backend.DateTime;
import com.torbevo.data.EventData;

import java.util.ArrayList;
import java.util.List;

public class EventListDao extends BaseDAO {

	protected EventListDao(Context context) {
		super(context);
	}

	public static EventListDao getInstance(Context context){
		return new EventListDao(context);
	}
	/**
	 * insert into event list db
	 * @param eventlist
	 */
	public void insert(List<EventData> eventlist) {

		// An empty list returns without touching the table, so the previous rows stay; a null list
		// throws NullPointerException here.
		if(!eventlist.isEmpty()){

			openDB(1);
			try {

				getDb().beginTransaction();
				deleteData("event_list"); // in the transaction: a failed list keeps the old events
				SQLiteStatement insert = getDb()
						.compileStatement(
								"INSERT INTO event_list(event_name,image,sDate,eDate,event_id,locale,city,isTimwshown,loginForLogistic,year,remove_text) values(?,?,?,?,?,?,?,?,?,?,?);");
				// bindString rejects null, so a null field throws; the catch below swallows it and
				// finally ends the transaction uncommitted, leaving the old rows in place.
				for (int i = 0; i < eventlist.size(); i++) {

					insert.bindString(1, eventlist.get(i).name);
					insert.bindString(2, eventlist.get(i).image);
					insert.bindString(3, eventlist.get(i).startDate);

					insert.bindString(4, eventlist.get(i).endDate);
					insert.bindString(5, eventlist.get(i).eventId);
					insert.bindString(6, eventlist.get(i).locale);
					insert.bindString(7, eventlist.get(i).city);
					insert.bindString(8, eventlist.get(i).isTimeShown);
					insert.bindString(9, eventlist.get(i).isLoginRequiredForLogistic);

					// This year value is what getYearList lists and getEventList filters on.
					insert.bindString(10, DateTime.getYearOnlyFromDate(eventlist.get(i).startDate));
					insert.bindString(11, eventlist.get(i).removeDateTimeShowText);
					insert.executeInsert();
					insert.clearBindings();
				}

				getDb().setTransactionSuccessful();

			}catch (Exception e) {
				e.printStackTrace();
			}finally {
				getDb().endTransaction();
				closeDb();
			}
		}
	}

	public List<EventData> fetchEventList() {
		List<EventData> eventList = new ArrayList<EventData>();
		openDB(0);
		Cursor cursor = null;
		try {
			String SQL = "Select * from event_list;";
			cursor = getDb().rawQuery(SQL, null);
			// Columns are read by position, so this relies on the table's first eight columns
			// following the insert order event_name through isTimwshown; loginForLogistic, year
			// and remove_text are not read back.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					EventData mEventData = new EventData();
					mEventData.name = cursor.getString(0);
					mEventData.image = cursor.getString(1);
					mEventData.startDate = cursor.getString(2);
					mEventData.endDate = cursor.getString(3);
					mEventData.eventId = cursor.getString(4);
					mEventData.locale = cursor.getString(5);
					mEventData.city = cursor.getString(6);
					mEventData.isTimeShown = cursor.getString(7);
					eventList.add(mEventData);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			closeDb();
		}
		return eventList;
	}

	// distinct years of the stored events, newest first
	public List<String> getYearList(){

		List<String> yearList = new ArrayList<String>();
		String SQL;
		Cursor mCursor = null;
		openDB(0);

		try {
			SQL ="select year from event_list order by year DESC ;";
			mCursor = getDb().rawQuery(SQL, null);
			if(mCursor.moveToFirst()){
				do {
					String year = mCursor.getString(mCursor.getColumnIndex("year"));
					// Rows arrive sorted, so keeping only the first occurrence gives distinct
					// years in descending order, e.g. rows 2019, 2018, 2018 give [2019, 2018].
					if (!yearList.contains(year)) {					
						yearList.add(year);						
					}						
				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeCursor(mCursor);
			closeDb();
		}
		return yearList;
	}

	// events of the given year, or all events for " All "
	public List<EventData> getEventList(String year){
		List<EventData> eventsList = new ArrayList<EventData>();
		EventData mEventData = null;

		String SQL = " ";
		String[] args = null;
		Cursor cursor = null;
		// show all events no filter 
		if(year.equalsIgnoreCase(" All ")){
			SQL = "select * from event_list";
		// filter based on year selected
		}else{
			SQL = "select * from event_list where year= ? ;";
			args = new String[] { year };
		}
		openDB(0);

		try {

			cursor = getDb().rawQuery(SQL, args);
			// Same positional row mapping as fetchEventList; no rows or an exception give an empty
			// list.
			if(cursor.moveToFirst()){
				do {					
					mEventData = new EventData();
					mEventData.name = cursor.getString(0);
					mEventData.image = cursor.getString(1);
					mEventData.startDate = cursor.getString(2);
					mEventData.endDate = cursor.getString(3);
					mEventData.eventId = cursor.getString(4);
					mEventData.locale = cursor.getString(5);
					mEventData.city = cursor.getString(6);
					mEventData.isTimeShown = cursor.getString(7);
					eventsList.add(mEventData);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			closeCursor(cursor);
			closeDb();
		}

		return eventsList;
	}
	
	/**
	 * Works like EventDAO.getValue but on event_list: key goes into the SQL unchanged, and without
	 * ORDER BY the first row is whichever SQLite returns first; no rows or an error give an empty
	 * string.
	 */
	public String getValue(String key){

		openDB(0);
		Cursor mCursor = null; 
		String result = "";
		String SQL = "select "+key+" from event_list";
		try{
			mCursor = getDb().rawQuery(SQL, null);
			if (mCursor != null && mCursor.moveToFirst())
				result = mCursor.getString(0);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (mCursor != null && !mCursor.isClosed())
				mCursor.close();
			closeDb();
		}
		return result;
	}
}

/*
 * Keeps one row of event details in the event table and reads single columns back from it. insert
 * replaces the table's contents with a row built from an EventData, binding 71 values in the order
 * of its column list. getValue returns the first value of any named column, which DownloadDAO uses
 * to read event_id. getInstance builds a new object on every call, so instances share nothing but
 * the database they open.
 */
package com.torbevo.backend.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import com.torbevo.data.EventData;

public class EventDAO extends BaseDAO {
	
	
	private EventDAO(Context context) {
		super(context);
	}

	
	public static EventDAO getInstance(Context context){
		return new EventDAO(context);
	}

	/**
	 * replace the contents of the event table
	 * 
	 * @param data
	 */
	public synchronized void insert(EventData data) {
		deleteEventData();
		openDB(1);
		try {
			getDb().beginTransaction();
			// Placeholders are positional: the Nth bindString below fills the Nth column listed
			// here, so a new column needs an entry in the list, one more ?, and a bind at the
			// matching index.
			SQLiteStatement insert = getDb()
					.compileStatement(
							"INSERT INTO event ( event_id,event_name,start_date,end_date,description,imageURL,large_image,web_logo_image,static_map_url,"
									+ "address1,address2,venue,city,state,country,zipcode,timezone,register_url,hashtag,loginRequired,registration_required,"
									+ "about_text,lattitude,longitude,about_section_text,social_section_text,survey_login_req,"
									+ "mycalendar_login_required,myschedule_login_enabled,hide_attendee_info,hide_speaker_info,hide_exhibitor_images,hide_sponsor_images,"
									+ "hide_speaker_images,hide_attendee_images,color_theme,notes_login_required,attendee_login_required,locale,show_attendee_sessions,"
									+ "show_schedule_button,show_myschedule_button,show_notes_button,name_order,sort_order,event_website_url,enable_Activity_Feed,allowedToPostFeed,isModeratorAvailable"
									+ ",showTracks,app_version,force_delete,force_upgrade,download_login_req,get_timezone,close_registration,twitter_count,islogisiclogin,enbaleCreateMeeting,islogisiclogin3,islogisiclogin5"
									+ ",showUBInSessionList,showSessionHeaderText,islogisiclogin2,islogisiclogin1,isLocationBasedMeeting,isLinkedInOn,isFacebookOn,isTwiiterOn,isLoginForLogistic6,remove_text) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?" +
									",?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

			// Every bound field must be non-null: bindString throws IllegalArgumentException on
			// null, which the SQLException catch does not handle, so the transaction ends
			// uncommitted and the exception propagates.
			if (data != null) {
				insert.bindString(1, data.eventId);
				insert.bindString(2, data.name);
				insert.bindString(3, data.startDate);
				insert.bindString(4, data.endDate);
				insert.bindString(5, data.description);
				insert.bindString(6, data.image);

				insert.bindString(7, data.largeImage);
				insert.bindString(8, data.webLogoImage);
				insert.bindString(9, data.staticMapUrl);
				insert.bindString(10, data.address1);
				insert.bindString(11, data.address2);
				insert.bindString(12, data.venue);
				insert.bindString(13, data.city);
				insert.bindString(14, data.state);
				insert.bindString(15, data.country);
				insert.bindString(16, data.zipcode);
				insert.bindString(17, data.timezone);
				insert.bindString(18, data.registerUrl);
				insert.bindString(19, data.hashtag);
				insert.bindString(20, data.loginRequired);
				insert.bindString(21, data.registrationRequired);
				
				insert.bindString(22, data.aboutText);
				insert.bindString(23, data.latitude);
				insert.bindString(24, data.longitude);
				insert.bindString(25, data.aboutSectionText);
				insert.bindString(26, data.socialSectionText);
				insert.bindString(27, data.surveyLoginReq);
				insert.bindString(28, data.mycalendarLoginRequired);
				insert.bindString(29, data.myscheduleLoginEnabled);
				insert.bindString(30, data.hideAttendeeContactInfo);
				insert.bindString(31, data.hideSpeakerContactInfo);

				insert.bindString(32, data.hideExhibitorImages);
				insert.bindString(33, data.hideSponsorImages);
				insert.bindString(34, data.hideSpeakerImages);
				insert.bindString(35, data.hideAttendeeImages);
				insert.bindString(36, data.colorTheme);
				insert.bindString(37, data.notesLoginRequired);
				insert.bindString(38, data.attendeeLoginRequired);

				insert.bindString(39, data.locale);
				insert.bindString(40, data.showAttendeeSessions);
				insert.bindString(41, data.showScheduleButton);
				insert.bindString(42, data.showMyscheduleButton);
				insert.bindString(43, data.showNotesButton);
				insert.bindString(44, data.nameOrder);
				insert.bindString(45, data.sortOrder);
				insert.bindString(46, data.eventWebsiteUrl);
				insert.bindString(47, data.enableActivityFeed);
				insert.bindString(48, data.allowedToPostFeed);
				// Field and column names differ here: isModeratorAvailable takes
				// photoGalleryModeratorEnable, as hide_attendee_info took hideAttendeeContactInfo
				// at index 30.
				insert.bindString(49, data.photoGalleryModeratorEnable);
				insert.bindString(50, data.tracks);
				// app_version, force_delete and force_upgrade are always stored as empty strings
				// rather than taken from data.
				insert.bindString(51, "");
				insert.bindString(52, "");
				insert.bindString(53, "");
				insert.bindString(54, data.downloadLoginReq);
				insert.bindString(55, data.gettimezone);
				insert.bindString(56, data.closeRegistration);
				insert.bindString(57, data.twitterCountLimit);
				insert.bindString(58, data.isLoginRequiredForLogistic);
				insert.bindString(59, data.enableCreateMeeting);
				
				insert.bindString(60, data.isLoginRequiredForLogistic3);
				insert.bindString(61, data.isLoginRequiredForLogistic5);
				insert.bindString(62, data.showUBInSessionList);
				insert.bindString(63, data.showSessionHeaderText);
				insert.bindString(64, data.isLoginRequiredForLogistic2);
				insert.bindString(65, data.isLoginRequiredForLogistic1);
				insert.bindString(66, data.isLocationBasedMeeting);
				
				insert.bindString(67, data.isLinkedInOn);
				insert.bindString(68, data.isFacebookOn);
				insert.bindString(69, data.isTwitterOn);
				insert.bindString(70, data.isLoginRequiredForLogistic6);
				insert.bindString(71, data.removeDateTimeShowText);
				
				// execute discards the new row id, which nothing here reads.
				insert.execute();
				insert.clearBindings();
			}
			getDb().setTransactionSuccessful();

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			getDb().endTransaction();
			closeDb();
		}
	}

	/**
	 * Returns the first column of the first row of "select <key> from event", or an empty string
	 * when the table is empty or the query fails. key goes into the SQL unchanged, so it must be a
	 * column name or expression valid in that select; e.g. getValue("event_id") yields the stored
	 * event id.
	 */
	public String getValue(String key){

		openDB(0);
		Cursor mCursor = null; 
		String result = "";
		String SQL = "select "+key+" from event";
		try{
			mCursor = getDb().rawQuery(SQL, null);
			// Only the first row is read; insert writes at most one.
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
	/**
	 * Clears the event table through BaseDAO.deleteData; insert calls it before opening its own
	 * transaction.
	 */
	public void deleteEventData() {
		deleteData("event");
	}
}

/*
 * Defines and manages the app's local SQLite schema through one shared SQLiteOpenHelper. onCreate
 * builds every table, plus the triggers that mirror feed_table rows into my_feed_table,
 * photogallery_af and status_table, and onUpgrade adds the tables and columns that older installs
 * lack. Callers get the single instance from getInstance and pair each getDBObject with a closeDb.
 * A shared counter keeps the connection open until the last holder releases it. deleteAll empties
 * the tables through that same pairing and leaves their definitions in place.
 */
package com.torbevo.backend.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MyDbHandler extends SQLiteOpenHelper { 
	
	
	/**
	 * Cached handle shared by all callers. It stays null until the first getDBObject and keeps its
	 * value, possibly a closed database, after closeDb.
	 */
	private SQLiteDatabase db=null;
	
	
	/**
	 * Number of getDBObject calls not yet matched by closeDb. The database is opened when this
	 * goes from 0 to 1 and closed when it goes from 1 to 0.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();
    /**
     * Process-wide instance, created lazily by getInstance.
     */
    private static MyDbHandler mMyDbHandler;
    
    
	 
    // Database Version
    private static final int DATABASE_VERSION = 9;
 
    // Database Name
    private static final String DATABASE_NAME = "CCAP Events";
    /**
     * Only table name held in a constant. Every other statement spells its table name inline, and
     * deleteAll finds names through sqlite_master rather than through this field.
     */
    private static final String DATABASE_TABLE_NOTES = "notes";

 
    /**
     * Private, so instances come only from getInstance. The fixed name and version make
     * SQLiteOpenHelper call onCreate when the file is missing and onUpgrade when the stored
     * version is below DATABASE_VERSION.
     */
    private MyDbHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
     
 
    /**
     * Runs on the first getWritableDatabase or getReadableDatabase against a database that does
     * not yet exist. IF NOT EXISTS makes each statement do nothing when its table or trigger is
     * already there. The columns onUpgrade adds are listed here too, so fresh and upgraded
     * installs end up with the same columns. Here, though, those columns have no '' default and
     * start as NULL.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	
    	
    	// AUTOINCREMENT makes SQLite track the next id in sqlite_sequence, which then shows up in
    	// sqlite_master as a table. note_type and note_time are NOT NULL, and an insert that omits
    	// note_time stores 0.
    	db.execSQL("CREATE TABLE IF NOT EXISTS "+DATABASE_TABLE_NOTES+" (id INTEGER PRIMARY KEY AUTOINCREMENT, note_id TEXT DEFAULT '0', note_type TEXT NOT NULL, note_text TEXT, reminder TEXT, note_date TEXT, last_operation TEXT, note_synced TEXT, note_time TEXT NOT NULL DEFAULT 0 );");
		

    	// No primary key or unique column, so inserting the same message_id twice stores two rows.
    	db.execSQL("CREATE TABLE IF NOT EXISTS messages (message_id text, thread_id text, " +
				" sender_id text, " +
				" receiver_id text, " +
				" is_unread text, " +
				" datetime text, " +
				" folder text, " +
				" title text, " +
				" content text, " +
				" receiver_email text, " +
				" receiver_first_name  text, " +
				" receiver_last_name text, " +
				" sender_email text, " +
				" sender_first_name text, " +
				" sender_last_name text );  ");
    	
		db.execSQL("CREATE TABLE IF NOT EXISTS attendees ( id TEXT, firstName TEXT, lastName TEXT, company TEXT, title Text, email TEXT, type TEXT, primaryPhone TEXT, secondaryPhone TEXT, image TEXT, largeImage TEXT, bio TEXT, linkedinId TEXT, twitterId TEXT, website TEXT, interest TEXT, category TEXT, keywords TEXT, sessionList TEXT, resourceLinks TEXT, enablecontacts TEXT, enablemessaging TEXT, hidecontactinfo TEXT, isadmin TEXT, enablematch TEXT, category_list TEXT, hideattendee TEXT, city TEXT, attendeestate TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS speakers ( id TEXT, firstName TEXT, lastName TEXT, company TEXT, title Text, email TEXT, type TEXT, primaryPhone TEXT, secondaryPhone TEXT, image TEXT, largeImage TEXT, bio TEXT, linkedinId TEXT, twitterId TEXT, website TEXT, category TEXT, sessionList TEXT, resourceLinks TEXT, enablecontacts TEXT, hidecontactinfo TEXT, speakerCategory TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS exhibitors ( id TEXT, name TEXT, image TEXT, largeImage TEXT, bio TEXT, website TEXT, category TEXT, sub_category TEXT, email TEXT, primaryPhone TEXT, address TEXT, isFav TEXT, location TEXT, attendeelist TEXT, sessionList TEXT, resourceLinks TEXT, hideExhibitor TEXT);");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS menus ( menu_name TEXT, menu_order TEXT, display_name TEXT, icon_url TEXT, type TEXT  ); " );
		db.execSQL("CREATE TABLE IF NOT EXISTS versions ( name TEXT, old_version TEXT, new_version TEXT  );");
		db.execSQL("CREATE TABLE IF NOT EXISTS sessions ( id TEXT, name TEXT, start_time TEXT, end_time TEXT, track TEXT, summary TEXT, location TEXT, parent_session_id TEXT, has_child TEXT, attendee_limit TEXT, speakers_id_list TEXT, speakers_list TEXT, session_list TEXT, required_registration TEXT, registration_full TEXT, discussion_board TEXT, discussionboard_login TEXT, dress_code TEXT, track_color TEXT, start_data TEXT, additional_information TEXT,session_sponsor TEXT );");
		 
		db.execSQL("CREATE TABLE IF NOT EXISTS session_tracks ( id TEXT, track TEXT, color TEXT, category TEXT, track_order TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS event ( event_id TEXT, event_name TEXT, start_date TEXT, end_date TEXT, description TEXT, imageURL TEXT, large_image TEXT, web_logo_image TEXT, static_map_url TEXT, address1 TEXT, address2 TEXT, venue TEXT, city TEXT, state TEXT, country TEXT, zipcode TEXT, timezone TEXT, register_url TEXT, hashtag TEXT, loginRequired TEXT, registration_required TEXT, about_text TEXT, lattitude TEXT, longitude TEXT, about_section_text TEXT, social_section_text TEXT, survey_login_req TEXT, mycalendar_login_required TEXT, myschedule_login_enabled TEXT, hide_attendee_info TEXT, hide_speaker_info TEXT, hide_exhibitor_images TEXT, hide_sponsor_images TEXT, hide_speaker_images TEXT, hide_attendee_images TEXT, color_theme TEXT, notes_login_required TEXT, attendee_login_required TEXT, locale TEXT, show_attendee_sessions TEXT, show_schedule_button TEXT, show_myschedule_button TEXT, show_notes_button TEXT, name_order TEXT, sort_order TEXT, event_website_url TEXT, enable_Activity_Feed TEXT, allowedToPostFeed TEXT, isModeratorAvailable TEXT, showTracks TEXT, app_version TEXT, force_delete TEXT, force_upgrade TEXT, download_login_req TEXT, get_timezone TEXT, close_registration TEXT, twitter_count TEXT, islogisiclogin TEXT, enbaleCreateMeeting TEXT, islogisiclogin3 TEXT, islogisiclogin5 TEXT, showUBInSessionList TEXT, showSessionHeaderText TEXT, islogisiclogin2 TEXT,islogisiclogin1 TEXT,isLocationBasedMeeting TEXT,isLinkedInOn TEXT,isFacebookOn TEXT,isTwiiterOn TEXT,isLoginForLogistic6 TEXT,remove_text TEXT);");
		 
		db.execSQL("CREATE TABLE IF NOT EXISTS maps( map_id TEXT, map_name TEXT, map_url TEXT, interactive TEXT, map_order TEXT);");
		db.execSQL("CREATE TABLE  IF NOT EXISTS logistics(id TEXT, name TEXT, url TEXT, doctype TEXT, type TEXT, element_order TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS livetable ( id TEXT, name TEXT, url TEXT, image_url TEXT, doc_order TEXT );");
		db.execSQL("CREATE TABLE IF NOT EXISTS survey_table(name TEXT, url TEXT );");
		db.execSQL("CREATE TABLE IF NOT EXISTS sponsors(sponsorid TEXT, name TEXT, type TEXT, url TEXT, large_url TEXT, weburl TEXT, sponsor_sessions TEXT, phone TEXT, email TEXT, booth TEXT, description TEXT, summary TEXT, sponsor_link TEXT)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS ads_table(ID TEXT, adHtml TEXT, imageUrl TEXT, goToUrl TEXT, adsOrder TEXT, sectionName TEXT, imageUrl480 TEXT, imageUrl800 TEXT, isForAll TEXT );");
		db.execSQL("CREATE TABLE IF NOT EXISTS meeting_table (id TEXT, current_date TEXT, meeting_time TEXT, meeting_date TEXT, title TEXT, location TEXT, description TEXT, creator_type TEXT, creator_id TEXT, invities TEXT);");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS photogallery ( id TEXT, caption TEXT, image TEXT, thumb_image TEXT, attendeeid_ TEXT);");
		// feed_table has to exist before the triggers below, since each of them is declared ON
		// feed_table.
		db.execSQL("CREATE TABLE IF NOT EXISTS feed_table (id TEXT, type_id TEXT, type TEXT, fname TEXT, lname TEXT, profile_image TEXT, comment_count TEXT, like_count TEXT, likers TEXT, my_liked TEXT, is_feed_mine TEXT, comments TEXT, modified TEXT, type_name TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS my_feed_table (id TEXT, type_id TEXT, type TEXT, fname TEXT, lname TEXT, profile_image TEXT, comment_count TEXT, like_count TEXT, likers TEXT, my_liked TEXT, is_feed_mine TEXT, comments TEXT, modified TEXT, type_name TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS status_table (id TEXT, type TEXT, status TEXT, image TEXT, caption TEXT, created TEXT, modified TEXT, tag_id TEXT, tag_type TEXT, name TEXT, attendee_name TEXT, attendee_image TEXT, attendee_id TEXT, activity_id TEXT  );" );
		// Each update to a feed_table row copies its counts, likers, my_liked and comments onto
		// the my_feed_table row with the same id. If no such row exists, nothing is added there.
		db.execSQL("CREATE TRIGGER if not EXISTS feed_update_trigger            AFTER UPDATE            ON feed_table            FOR EACH ROW              BEGIN            UPDATE my_feed_table SET comment_count = new.comment_count, like_count=new.like_count, likers=new.likers, my_liked=new.my_liked, comments=new.comments  WHERE id = old.id;         END;");
		
		// Deleting a feed row also removes the status_table rows whose activity_id equals its id.
		db.execSQL("CREATE TRIGGER IF NOT EXISTS status_delete AFTER DELETE  ON[feed_table]  FOR EACH ROW  BEGIN  DELETE FROM status_table WHERE activity_id= old.id; END;");
		
		// The matching my_feed_table row goes with it, so deleting from feed_table alone also
		// clears these dependent rows.
		db.execSQL("CREATE TRIGGER IF NOT EXISTS feed_delete AFTER DELETE  ON[feed_table]  FOR EACH ROW  BEGIN  DELETE FROM my_feed_table WHERE id= old.id;  END;");
		db.execSQL("CREATE TABLE IF NOT EXISTS photogallery_af (id TEXT, type_id TEXT, type TEXT, fname TEXT, lname TEXT, profile_image TEXT, comment_count TEXT, like_count TEXT, likers TEXT, my_liked TEXT, is_feed_mine TEXT, comments TEXT, modified TEXT, type_name TEXT);");
		
		db.execSQL("CREATE TRIGGER if not EXISTS update_pg_trigger  AFTER UPDATE   ON feed_table   FOR EACH ROW   BEGIN   UPDATE photogallery_af SET comment_count = new.comment_count, like_count=new.like_count, likers=new.likers, my_liked=new.my_liked, comments=new.comments  WHERE id = old.id;         END;");
		
		// photogallery_af receives a full copy of every new feed row, and update_pg_trigger keeps
		// its counters in step. No trigger shown here removes those copies when a feed row is
		// deleted.
		db.execSQL("CREATE TRIGGER if not EXISTS insert_pg_trigger AFTER INSERT   ON feed_table FOR EACH ROW  BEGIN INSERT INTO photogallery_af(id,type_id,type,fname,lname,profile_image,comment_count,like_count,likers,my_liked,is_feed_mine,comments,modified,type_name) VALUES(new.id,new.type_id,new.type,new.fname,new.lname,new.profile_image,new.comment_count,new.like_count,new.likers,new.my_liked,new.is_feed_mine,new.comments,new.modified,new.type_name); END;");
		db.execSQL("CREATE TABLE IF NOT EXISTS report_table(object_id TEXT, action TEXT, timestamp TEXT);");

		// channel_id is NOT NULL and UNIQUE, so an insert with a missing or repeated channel_id
		// fails with a constraint error. is_friend defaults to 0.
		db.execSQL("CREATE TABLE IF NOT EXISTS friends ( _id integer primary key autoincrement, att_id TEXT, channel_id TEXT not null unique, login_id TEXT, is_friend INTEGER DEFAULT 0, friend_status TEXT, req_text Text, req_status TEXT, unread_flag Text, last_message TEXT, presence_status Text, state TEXT, time TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS channels ( _id integer primary key autoincrement, id TEXT, channel_id TEXT, login_id TEXT, unread_flag TEXT, last_message TEXT, presence_status TEXT, time TEXT);");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS locale(key TEXT, value TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS downloads ( _id integer primary key autoincrement, fileid TEXT, fileName TEXT, url TEXT, eventid TEXT, sessionid TEXT, type TEXT, typeName TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS alert_table(notification_text TEXT, notificationDate TEXT, isRead TEXT, alertId TEXT );");
		
		
		db.execSQL("CREATE TABLE IF NOT EXISTS locationBooking(firstLocation TEXT, lastLocation TEXT, resourceType TEXT, locationId TEXT );");

		db.execSQL("CREATE TABLE IF NOT EXISTS board_table(id TEXT, title TEXT, image_url TEXT, descrition TEXT, comments TEXT, likes TEXT, totalLikes TEXT, current_user_liked TEXT );");
		db.execSQL("CREATE TABLE IF NOT EXISTS requestingCaching(apiName TEXT, apiType TEXT, apiParam TEXT, cookies TEXT, apiUrl TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS event_list(event_name TEXT, image TEXT, sDate TEXT, eDate TEXT, event_id TEXT, locale TEXT, city TEXT, isTimwshown TEXT, loginForLogistic TEXT, year TEXT, remove_text TEXT );");
	// id is UNIQUE, so a second row with an existing id is rejected instead of stored twice.
	db.execSQL("CREATE TABLE IF NOT EXISTS likes ( id TEXT UNIQUE, isFav TEXT, calendarId TEXT);");

    }
    
  

 
    /**
     * SQLiteOpenHelper calls this inside its own transaction when the stored version is older than
     * DATABASE_VERSION.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    	if (newVersion > oldVersion) 
	    	{
	    	
	    	// Creates tables that older schemas lack. A failure in one statement skips the rest of
	    	// this block, but the column additions below still run.
	    	try{
	    		
	    		 db.execSQL("CREATE TABLE IF NOT EXISTS locationBooking(firstLocation TEXT, lastLocation TEXT, resourceType TEXT, locationId TEXT );");
	    		 
	    		 db.execSQL("CREATE TABLE IF NOT EXISTS requestingCaching(apiName TEXT, apiType TEXT, apiParam TEXT, cookies TEXT, apiUrl TEXT);");
	    		 
	    		 db.execSQL("CREATE TABLE IF NOT EXISTS board_table(id TEXT, title TEXT, image_url TEXT, descrition TEXT, comments TEXT, likes TEXT, totalLikes TEXT, current_user_liked TEXT );");
	    		 
	    		 
	    	}
	    	
	    	catch(SQLException e){e.printStackTrace();}
	    	// The '' default fills each new column for every existing row, so code reading an
	    	// upgraded row sees an empty string where a fresh install would hold NULL.
	    	try{
	    		
	    		addColumn(db, "ALTER TABLE event_list ADD COLUMN remove_text TEXT  default '' ");
	    		addColumn(db, "ALTER TABLE event ADD COLUMN remove_text TEXT  default '' ");
	    		addColumn(db, "ALTER TABLE event ADD COLUMN isLinkedInOn TEXT  default '' ");
	    		addColumn(db, "ALTER TABLE event ADD COLUMN isTwiiterOn TEXT  default '' ");
	    		addColumn(db, "ALTER TABLE event ADD COLUMN isFacebookOn TEXT  default '' ");
	    		addColumn(db, "ALTER TABLE event ADD COLUMN isLoginForLogistic6 TEXT  default '' ");
	    		addColumn(db, "ALTER TABLE speakers ADD COLUMN speakerCategory TEXT  default '' ");
	    		
	      		addColumn(db, "ALTER TABLE attendees ADD COLUMN city TEXT  default '' ");
	    		
	      		addColumn(db, "ALTER TABLE attendees ADD COLUMN attendeestate TEXT  default '' ");
	    		
	      		addColumn(db, "ALTER TABLE sessions ADD COLUMN session_sponsor TEXT  default '' ");
	    		
	      		addColumn(db, "ALTER TABLE event ADD COLUMN islogisiclogin3 TEXT  default '' ");
	      		
	      		addColumn(db, "ALTER TABLE event ADD COLUMN islogisiclogin5 TEXT  default '' ");
	      		
	      		
	      		addColumn(db, "ALTER TABLE event ADD COLUMN showUBInSessionList TEXT  default '' ");
	      		
	      		addColumn(db, "ALTER TABLE event ADD COLUMN showSessionHeaderText TEXT  default '' ");
	    		 
	      		addColumn(db, "ALTER TABLE event ADD COLUMN islogisiclogin2 TEXT  default '' ");
	      		addColumn(db, "ALTER TABLE event ADD COLUMN islogisiclogin1 TEXT  default '' ");
	      		
	      		addColumn(db, "ALTER TABLE event ADD COLUMN isLocationBasedMeeting TEXT  default '' ");
	      		addColumn(db, "ALTER TABLE sessions ADD COLUMN start_data TEXT  default '' ");
	      		addColumn(db, "ALTER TABLE sessions ADD COLUMN additional_information TEXT  default '' ");

	    	}catch(SQLException e)
	    	{e.printStackTrace();
	    	}
	    		
	    	}
	    	
		
	    

      
    }
    // each column on its own: one an earlier version already has does not stop the ones after it
    private void addColumn(SQLiteDatabase db, String sql) {
        // Errors are printed and dropped, so the caller cannot tell which ALTER failed or why.
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first call's context is kept. Later calls return the existing instance and ignore
     * their argument.
     */
    public static MyDbHandler getInstance(Context context) {

        if (mMyDbHandler == null) {
            synchronized (MyDbHandler.class) {
                mMyDbHandler = new MyDbHandler(context);
            }
        }
        return mMyDbHandler;
}

   // mode 1 opens the database writable, any other value readable
   public synchronized SQLiteDatabase getDBObject(int mode) {
        // Only the caller that raises the count from 0 to 1 opens the database, so its mode
        // applies to everyone until the count returns to 0. For example, if a reader opens first
        // and a writer second, both get the handle from getReadableDatabase.
        if (mOpenCounter.incrementAndGet() == 1) {
           
            
            if(mode==1)
            {
            	db = this.getWritableDatabase();}
            else
            {
            	db =  this.getReadableDatabase();
            }
        }
        return db;
    }

    public synchronized void closeDb() {
        // Example: two getDBObject calls leave the count at 2. The first closeDb drops it to 1 and
        // keeps the connection; the second drops it to 0 and closes it. The next getDBObject then
        // reopens it.
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            db.close();

        }
    }
    
    /**
     * Returns the cached handle without touching the counter. It is null before the first
     * getDBObject and may be closed after the last closeDb.
     */
    public SQLiteDatabase getDb()
    {
    	return db;
    }
	
	/**
	 * Removes rows but keeps tables and triggers, so nothing needs rebuilding before the next
	 * insert.
	 */
	public void deleteAll() {
		// Opened writable because the deletes below write. The closeDb at the end balances this
		// call.
		SQLiteDatabase db1 = getDBObject(1);
		
		 // Names come in sqlite_master order, and the list holds SQLite's internal tables, such as
		 // sqlite_sequence, alongside the app's own.
		 Cursor cursor = db1.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
		 List<String> table = new ArrayList<String>();
		    while(cursor.moveToNext()){
		        table.add(cursor.getString(0));
		    }
		    
		    
        // clears every table except the last two listed in sqlite_master
        for (int i = 0; i < table.size()-2; i++) 
        {    
               // A delete on feed_table fires its delete triggers, so the status_table and
               // my_feed_table rows tied to feed rows go as well. With two or fewer table names
               // the loop runs zero times.
               db1.execSQL("delete from " + table.get(i));
        }
        
		
		// Drops the count taken at the start. The shared connection closes only if that brings the
		// count to 0; otherwise it stays open for other holders.
		closeDb();
	}

	
	
	

}

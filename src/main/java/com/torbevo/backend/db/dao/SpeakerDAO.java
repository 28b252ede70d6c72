/*
 * Caches speaker records in the local speakers table and reads them back as SpeakerData objects.
 * insert replaces the whole table in one transaction and stores the session and link lists as
 * strings. Each list or detail read builds a query, opens the database, maps every row through
 * parseData, and closes the cursor and the database in finally. The search methods share one LIKE
 * query over names, title, company, category and bio, then append an optional filter and an
 * ordering. Exceptions inside the try blocks are printed and swallowed, so reads return an empty
 * list or null instead of throwing.
 */
package com.torbevo.backend.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.torbevo.Utils.Utility;
import com.torbevo.data.Link;
import com.torbevo.data.SpeakerData;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @brief : This class access and manipulate speakers table.
 * 
 * 
 */
public class SpeakerDAO extends BaseDAO {

	private static SpeakerDAO mSpeakerDAO;

	/**
	 * Builds a new DAO on every call; no instance is kept between calls.
	 */
	public static SpeakerDAO getInstance(Context context) {
		return new SpeakerDAO(context);
	}

	private SpeakerDAO(Context context) {
		super(context);
	}

	/**
	 * insert Speaker Data in database
	 * 
	 * @param list
	 * 
	 */
    public void insert(List<SpeakerData> list)
    {
    	// The old rows are deleted before the transaction begins, so they stay deleted even if the
    	// inserts below fail and roll back.
    	deleteData("speakers");
    	
    	Log.i("DB start" ,""+ System.currentTimeMillis());
    	this.openDB(1);

    	try{
    	// All rows go in under one transaction: endTransaction in finally commits only when
    	// setTransactionSuccessful was reached, and otherwise undoes every insert.
    	getDb().beginTransaction();
    	String sql = "INSERT INTO speakers"

				+ " ( id,firstName,lastName,company,title,email,type,primaryPhone,secondaryPhone,image,largeImage,bio,linkedinId,twitterId,website,"
				+ "category,sessionList,resourceLinks,enablecontacts,hidecontactinfo,speakerCategory) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		// Compiled once and rebound for each row, so the SQL is parsed only once per insert call.
		SQLiteStatement insert = getDb().compileStatement(sql);
		
		// A null or empty list still commits, which leaves the speakers table empty.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// bindString throws IllegalArgumentException on null, and firstName.trim() throws
				// on a null name; neither is an SQLException, so one null field ends the loop, the
				// transaction rolls back and the exception reaches the caller.
				insert.bindString(1, list.get(i).speakerId);
				
				// The event setting decides which name column must hold a value. When it is true,
				// a blank first name moves the last name up: firstName " " with lastName "Lee" is
				// stored as firstName "Lee" and lastName "". When it is false, a blank last name
				// moves the first name down instead.
				if(EventDAO.getInstance(getContext()).isFirstName()){
					
				if(list.get(i).firstName.trim().isEmpty()){
					insert.bindString(2, list.get(i).lastName);
					insert.bindString(3, "");
				}
				else {
					insert.bindString(2, list.get(i).firstName);
					insert.bindString(3, list.get(i).lastName);
				}    			}
				else{
					// an empty last name puts the first name into the last name column
					if(list.get(i).lastName.trim().isEmpty()){
						insert.bindString(2, "");
						insert.bindString(3, list.get(i).firstName );
					}
					else {
						
						insert.bindString(2, list.get(i).firstName);
						insert.bindString(3, list.get(i).lastName);
					}
						

				}

				insert.bindString(4, list.get(i).company);
				insert.bindString(5, list.get(i).title );
				insert.bindString(6, list.get(i).email);
				
				// A type equal to Artists in any letter case is stored as an empty string, so
				// getSpeakerListByType never finds these speakers under "Artists".
				if(list.get(i).speakerType.equalsIgnoreCase("Artists"))
					insert.bindString(7, "");
				else
				insert.bindString(7, list.get(i).speakerType);
				insert.bindString(8, list.get(i).primaryPhone);
				insert.bindString(9, list.get(i).secondaryPhone);
				insert.bindString(10, list.get(i).image);
				insert.bindString(11, list.get(i).largeImage);
				insert.bindString(12, list.get(i).bio);
				insert.bindString(13, list.get(i).linkedin);
				insert.bindString(14, list.get(i).twitterId);
				insert.bindString(15, list.get(i).website);
				// The category column gets speakerType unchanged, so it still holds Artists where
				// the type column was blanked; searchSpeakerByName filters on this column.
				insert.bindString(16, list.get(i).speakerType);
				// The session and link lists are each stored as one string from Utility.toString
				// and read back in parseData through Utility.getObj.
				insert.bindString(17, Utility.toString(list.get(i).sessions));
				insert.bindString(18, Utility.toString(list.get(i).speakerlinks));
				insert.bindString(19, list.get(i).enableContacts);
				insert.bindString(20,list.get(i).hideContactInfo);
				insert.bindString(21, list.get(i).speakerCategory);
				insert.execute();
				insert.clearBindings();
			}
		}
		getDb().setTransactionSuccessful();
    	}catch(SQLException e){
    		// Only SQLException is caught; after the rollback the method returns normally, leaving
    		// the table emptied by deleteData.
    		e.printStackTrace();
    	}finally{
		getDb().endTransaction();
		closeDb();
    	}
		Log.i("DB end" ,""+ System.currentTimeMillis());
	}

	/**
	 * This method is used to load speaker category from the database 
	 * 
	 * @return
	 */
    public List<String> getCategoryList(){
    	
    	List<String> categories = new ArrayList<String>();
    	openDB(0);
		Cursor cursor = null;
    	// Returns each non-empty category once, sorted without regard to case. Rows with a NULL
    	// category are dropped too, because a comparison with NULL is never true.
    	String query= "select distinct speakerCategory from speakers where speakerCategory !=\"\" order by speakerCategory COLLATE NOCASE;";
  
		try {
			
			cursor = getDb().rawQuery(query, null);
			if (cursor.moveToFirst()) {
				
				do {
					categories.add(cursor.getString(cursor.getColumnIndex("speakerCategory")));
					
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			closeDb();
		}
    	
    	return categories;
    }
    
    /**
	 * Set Speaker List By Name according to firstname or lastname
	 * 
	 * @param orderByFirstName
	 *            boolean flag for sorting
	 * @return List<SpeakerData> containing speaker details
	 */
	public List<SpeakerData> getSpeakerList(boolean orderByFirstName) {

			// Holds every speaker row; it stays empty when the table has no rows or the query
			// throws.
			List<SpeakerData> list = new ArrayList<SpeakerData>();
			String query;
//		using collate nocase to handle case sensitivity
		if (orderByFirstName)
			query = "select * from speakers order by firstName COLLATE NOCASE;";
		else
			query = "select * from speakers order by lastName COLLATE NOCASE ;";

		openDB(0);
		Cursor cursor = null;
		try {
			
			cursor = getDb().rawQuery(query, null);
			if (cursor.moveToFirst()) {
				
				do {
					
					SpeakerData data = new SpeakerData();
					parseData(data, cursor);
					list.add(data);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is still null when rawQuery itself threw, hence the null check.
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			closeDb();
		}
		return list;
	}
	
	/**
	 * get speaker list based on firstname or last name and their type.
	 * 
	 * @param sortbyFirstname
	 * @param speakerType
	 * @return
	 */
	public List<SpeakerData> getSpeakerListByType(boolean sortbyFirstname,String speakerType) {
		
		List<SpeakerData> list = new ArrayList<SpeakerData>();
		String query;
//		using collate nocase to handle case sensitivity
	if (sortbyFirstname)
		query = "select * from speakers where type = ? order by firstName COLLATE NOCASE;" ;
	else
		query = "select * from speakers where type = ? order by lastName COLLATE NOCASE ;" ;

	openDB(0);
	Cursor cursor = null;
	try {
		
		// The type is bound as a parameter, so only rows with exactly this stored value match.
		cursor = getDb().rawQuery(query, new String[] { speakerType });
		if (cursor.moveToFirst()) {
			
			do {
				
				SpeakerData data = new SpeakerData();
				parseData(data, cursor);
				list.add(data);
			} while (cursor.moveToNext());
		}

	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		closeDb();
	}
	return list;
	
	}

	/**
	 * get speaker list based on firstname or last name and their speaker category.
	 * 
	 * @param sortbyFirstname
	 * @param speakerCategory
	 * @return
	 */
	public List<SpeakerData> getSpeakerListByCategory(boolean sortbyFirstname,String speakerCategory) {

		List<SpeakerData> list = new ArrayList<SpeakerData>();
		String query;
//		using collate nocase to handle case sensitivity
	if (sortbyFirstname)
		query = "select * from speakers where speakerCategory = ? order by firstName COLLATE NOCASE;" ;
	else
		query = "select * from speakers where speakerCategory = ? order by lastName COLLATE NOCASE ;" ;

	openDB(0);
	Cursor cursor = null;
	try {
		
		// Filters on speakerCategory, the values getCategoryList returns, and not on the category
		// column used by searchSpeakerByName.
		cursor = getDb().rawQuery(query, new String[] { speakerCategory });
		if (cursor.moveToFirst()) {
			
			do {
				
				SpeakerData data = new SpeakerData();
				parseData(data, cursor);
				list.add(data);
			} while (cursor.moveToNext());
		}

	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		closeDb();
	}
	return list;

	}
	
	// the search text is bound to the six placeholders, see getBasicSearchArgs
	private String getBasicSearchQuery(){
		
		// The two computed names let a search for "Ann Lee" or "Lee Ann" match the same speaker.
		// The string ends with a closing parenthesis and a space so callers can append "and ..."
		// and "order by ..." directly.
		return "select *, (firstName|| \" \" || lastName) as firstFullName,  (lastName|| \" \" || firstName) as lastFullName "
				+" from speakers where ( firstFullName like ? or lastFullName like ? "
				+ "or title like ? or company like ? "
				+ "or speakerCategory like ? "
				+ "or bio like ?) ";
	}

	/**
	 * Wraps the text for a substring match: "ann" becomes "%ann%" and matches "Joanna". A % or _
	 * in the text acts as a LIKE wildcard, and SQLite's LIKE ignores ASCII case by default. The
	 * six copies line up with the six placeholders, so any filter argument has to be appended
	 * after them.
	 */
	private List<String> getBasicSearchArgs(String query){
		List<String> args = new ArrayList<String>();
		for (int i = 0; i < 6; i++)
			args.add("%" + query + "%");
		return args;
	}

	public List<SpeakerData> searchByName(boolean orderByFirstName,String searchQuery,String speakerType){
		List<SpeakerData> list = new ArrayList<SpeakerData>();
		String query = getBasicSearchQuery();
		List<String> args = getBasicSearchArgs(searchQuery);
		
		// speakerType must be non-null because it is trimmed. A blank value adds no type filter,
		// so all matching speakers are returned.
		if(!speakerType.trim().isEmpty()) {
			query += "and type= ? " ;
			args.add(speakerType);
		}
		
		
//		using collate nocase to handle case sensitivity
	if (orderByFirstName)
		query += "order by firstName COLLATE NOCASE;";
	else
		query += "order by lastName COLLATE NOCASE;";

	openDB(0);
	Cursor cursor = null;
	try {
		
		// Argument order follows the placeholders: the six search patterns first, then the type
		// when one was added.
		cursor = getDb().rawQuery(query, args.toArray(new String[0]));
		if (cursor.moveToFirst()) {
			
			do {
				
				SpeakerData data = new SpeakerData();
				parseData(data, cursor);
				list.add(data);
			} while (cursor.moveToNext());
		}

	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		closeDb();
	}
	return list;
		
	}
	
	/**
	 * 
	 * @brief : This method is used to load the details of one speaker
	 * @param speakerId
	 * @return
	 */
	public SpeakerData getSpeakerDetail(String speakerId) {
		// Stays null when no row has this id. If several rows share the id, the loop overwrites
		// data each time, so the last row wins.
		SpeakerData data = null;
		openDB(0);
		String query = " select * from speakers where id=?;";
		Cursor mCursor = null;
		try {
			mCursor = getDb().rawQuery(query, new String[] { speakerId });
			if (mCursor.moveToFirst() && mCursor.getCount() > 0) {
				do {
					data = new SpeakerData();
					parseData(data, mCursor);

				} while (mCursor.moveToNext());

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			closeCursor(mCursor);
			closeDb();
		}

		return data;
	}

	/**
	 * search speakerlist by name
	 * 
	 * @param speakerName
	 * @param category
	 * @return
	 */
	public List<SpeakerData> searchSpeakerByName(String category, String speakerName, boolean orderByFirstName) {

		List<SpeakerData> arrayListData = new ArrayList<SpeakerData>();
		String query = getBasicSearchQuery();
		List<String> args = getBasicSearchArgs(speakerName);
		
		
//		using collate nocase to handle case sensitivity
		
		if (category != null) {
			// A null category skips this filter. Otherwise the match is on the category column,
			// which insert fills with speakerType.
			query += "and category=? ";
			args.add(category);
		}
		if (orderByFirstName)
			query += "order by firstName COLLATE NOCASE;";
		else
			query += "order by lastName COLLATE NOCASE;";
		
		openDB(0);
		Cursor mCursor = null;
		try {
			mCursor = getDb().rawQuery(query, args.toArray(new String[0]));
			if (mCursor.moveToFirst() && mCursor.getCount() > 0) {
				do {
					SpeakerData data = new SpeakerData();
					parseData(data, mCursor);
					arrayListData.add(data);

				} while (mCursor.moveToNext());

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			closeCursor(mCursor);
			closeDb();
		}

		return arrayListData;
	}

	
//  This method is used to parse data.
	public void parseData(SpeakerData data, Cursor mCursor) {
		
		// Columns are looked up by name, so this handles plain select * rows as well as search
		// rows that carry extra alias columns. A missing column gives index -1 and getString then
		// throws, which the calling method's catch swallows.
		data.speakerId = mCursor.getString(mCursor.getColumnIndex("id"));
		data.firstName = mCursor.getString(mCursor.getColumnIndex("firstName"));
		data.lastName = mCursor.getString(mCursor.getColumnIndex("lastName"));
		data.company = mCursor.getString(mCursor.getColumnIndex("company"));
		data.title = mCursor.getString(mCursor.getColumnIndex("title"));
		data.email = mCursor.getString(mCursor.getColumnIndex("email"));
		// Reads the type as stored, so it is empty for Artists speakers. The category column is
		// not read back.
		data.type = mCursor.getString(mCursor.getColumnIndex("type"));
		data.primaryPhone = mCursor.getString(mCursor.getColumnIndex("primaryPhone"));
		data.secondaryPhone = mCursor.getString(mCursor.getColumnIndex("secondaryPhone"));
		data.image = mCursor.getString(mCursor.getColumnIndex("image"));
		data.largeImage = mCursor.getString(mCursor.getColumnIndex("largeImage"));
		data.bio = mCursor.getString(mCursor.getColumnIndex("bio"));
		data.linkedin = mCursor.getString(mCursor.getColumnIndex("linkedinId"));
		data.twitterId = mCursor.getString(mCursor.getColumnIndex("twitterId"));
		data.website = mCursor.getString(mCursor.getColumnIndex("website"));
		// The anonymous TypeToken keeps the generic element type that erasure would otherwise
		// drop, so each stored string is rebuilt as a List<String> and the links as a List<Link>.
		data.sessions = Utility.getObj(mCursor.getString(mCursor.getColumnIndex("sessionList")),
				 new TypeToken<List<String>>() {}.getType());
		data.speakerlinks = Utility.getObj(mCursor.getString(mCursor.getColumnIndex("resourceLinks")), 
				new TypeToken<List<Link>>() {}.getType());
		// enablecontacts,hidecontactinfo
		data.enableContacts  = mCursor.getString(mCursor.getColumnIndex("enablecontacts"));
		data.hideContactInfo = mCursor.getString(mCursor.getColumnIndex("hidecontactinfo"));
		data.speakerCategory = mCursor.getString(mCursor.getColumnIndex("speakerCategory"));
	}

}

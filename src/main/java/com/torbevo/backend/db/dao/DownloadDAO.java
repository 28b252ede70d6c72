/*
 * Stores and reads the downloadable resource list for the current event in the downloads table.
 * insert replaces the rows with the given Link objects and tags each one with the event id read
 * through EventDAO.getValue, so the event row should be stored first. getDownloadedList and
 * fetchResource map rows back to Link objects through parseData, optionally filtered by file name.
 * Each public method opens the database, does its work and closes it in finally.
 */
package com.torbevo.backend.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import com.torbevo.data.Link;

import java.util.ArrayList;
import java.util.List;

public class DownloadDAO extends BaseDAO {

	/**
	 * Created by the first getInstance call; later calls return it and ignore their Context
	 * argument.
	 */
	private static DownloadDAO mDownloadDAO;
	
	private Context mContext;

	private DownloadDAO(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public static DownloadDAO getInstance(Context context){
		if(mDownloadDAO == null){
			mDownloadDAO = new DownloadDAO(context);
		}
		return mDownloadDAO;
	}

	/**
	 * replace the contents of the downloads table
	 * 
	 * @param mResources
	 */
	public void insert(List<Link> mResources) {
		// Old rows are removed before the write transaction begins, so this delete is not part of
		// the rollback below.
		deleteDownload();
		openDB(1);
		try {
			getDb().beginTransaction();
			SQLiteStatement insert = getDb()
					.compileStatement(
							"INSERT INTO downloads ( fileid,fileName,url,eventid,sessionid,type,typeName) VALUES(?,?,?,?,?,?,?)");
			// A null or empty list writes nothing but still commits the transaction.
			if(mResources != null && mResources.size() > 0){
					for (int i = 0; i < mResources.size(); i++) {
					// bindString throws IllegalArgumentException on a null value; this catch does
					// not handle it, so finally ends the transaction uncommitted and the exception
					// reaches the caller.
					insert.bindString(1, mResources.get(i).id);
					insert.bindString(2, mResources.get(i).name);
					insert.bindString(3, mResources.get(i).url);
					// The event id is queried again for every row; getValue gives an empty string
					// when the event table has no row.
					insert.bindString(4,EventDAO.getInstance(mContext).getValue("event_id"));
					insert.bindString(5, mResources.get(i).sessionId);
					insert.bindString(6, mResources.get(i).type);

					insert.bindString(7, mResources.get(i).typeName);

					insert.executeInsert();
					insert.clearBindings();
				}
			}
			getDb().setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			getDb().endTransaction();
			closeDb();
		}
	}
	
	
	
	public List<Link> getDownloadedList(String searchString) {
		List<Link> downloadedList = new ArrayList<Link>();
		Link mDownloadResource = null;
		String SQL = "select * from downloads ";
		String[] args = null;
		// A null searchString returns every row; otherwise the text is wrapped for a substring
		// LIKE match, e.g. "pdf" becomes "%pdf%", and any % or _ inside it acts as a wildcard.
		if (searchString != null) {
			SQL = "select * from downloads where fileName like ?";
			args = new String[] { "%" + searchString + "%" };
		}

		openDB(0);
		Cursor mCursor = null;
		try {
			mCursor = getDb().rawQuery(SQL, args);
			if (mCursor.moveToFirst()) {
				do {
					mDownloadResource = new Link();
					mDownloadResource = parseData(mDownloadResource, mCursor);
					downloadedList.add(mDownloadResource);
				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(mCursor);
			closeDb();
		}
		return downloadedList;
	}

	/**
	 * Fills the given Link from the cursor's current row by column name; imgUrl and url both take
	 * the url column.
	 */
	private Link parseData(Link mResources, Cursor mCursor) {
		mResources.name = mCursor.getString(mCursor.getColumnIndex("fileName"));
		mResources.id = mCursor.getString(mCursor.getColumnIndex("fileid"));
		mResources.type = mCursor.getString(mCursor.getColumnIndex("type"));
		mResources.typeName = mCursor.getString(mCursor.getColumnIndex("typeName"));
		mResources.imgUrl = mCursor.getString(mCursor.getColumnIndex("url"));
		mResources.sessionId = mCursor.getString(mCursor.getColumnIndex("sessionid"));
		mResources.url = mCursor.getString(mCursor.getColumnIndex("url"));
		return mResources;
	}

	private void deleteDownload() {
		deleteData("downloads");

	}
	/**
	 * Same result as getDownloadedList(null): every row, or an empty list when there are no rows
	 * or any exception occurs.
	 */
	public List<Link> fetchResource() {
		List<Link> resourceList = new ArrayList<Link>();
		Cursor resourceCursor = null;
		openDB(0);
		try {
			String SQL = "Select * from downloads;";
			resourceCursor = getDb().rawQuery(SQL, null);
			if (resourceCursor != null && resourceCursor.moveToFirst()) {
				do {
					Link resource = new Link();
					resource = parseData(resource,resourceCursor);
					resourceList.add(resource);
				} while (resourceCursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(resourceCursor);
			closeDb();
		}
		return resourceList;
	}


}

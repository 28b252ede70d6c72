/*
 * Caches sponsor records in the sponsors table. insertData replaces every row in one transaction,
 * and the read methods select by keyword or by id and map each row through parseData into a
 * SponsorData. Each method opens the database before its work and closes it in finally, and the
 * reads print exceptions instead of throwing them.
 */
package com.torbevo.backend.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.reflect.TypeToken;
import com.torbevo.Utils.Utility;
import com.torbevo.data.Link;
import com.torbevo.data.SponsorData;

import java.util.ArrayList;
import java.util.List;

public class SponsorDAO extends BaseDAO {

	private SponsorDAO(Context context) {
		super(context);
	}

	/**
	 * Returns a new DAO on every call.
	 */
	public static SponsorDAO getInstance(Context context) {
		return new SponsorDAO(context);
	}

	public void insertData(List<SponsorData> list) {
		// The table is cleared before the size check, so an empty list leaves it empty without
		// opening the database. A null list throws NullPointerException at size() after the rows
		// are already gone.
		deleteData();
		if (list.size() > 0) {
			openDB(1);
			try {
				getDb().beginTransaction();
				String sql = "Insert into sponsors"
						+ "(sponsorid, name, type, url, large_url, weburl, sponsor_sessions, phone, email, booth, description, summary, sponsor_link) "
						+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
				SQLiteStatement insert = getDb().compileStatement(sql);

				for (int i = 0; i < list.size(); i++) {
					insert.bindString(1, list.get(i).sponsorId);
					insert.bindString(2, list.get(i).name);
					insert.bindString(3, list.get(i).type);
					insert.bindString(4, list.get(i).url);
					insert.bindString(5, list.get(i).largeUrl);
					insert.bindString(6, list.get(i).weburl);
					// sponsor_sessions is always stored empty, and parseData does not read it
					// back.
					insert.bindString(7, "");
					insert.bindString(8, list.get(i).contactPhone);
					insert.bindString(9, list.get(i).contactEmail);
					insert.bindString(10, list.get(i).booth);
					insert.bindString(11, list.get(i).description);
					insert.bindString(12, list.get(i).summary);
					insert.bindString(13, Utility.toString(list.get(i).sponsorlinks));
					insert.executeInsert();
					insert.clearBindings();
				}
				// Reached only when every row was bound and inserted. A null field makes
				// bindString throw IllegalArgumentException, which the SQLException catch does not
				// handle, so the transaction rolls back.
				getDb().setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				getDb().endTransaction();
				closeDb();
			}
		}
	}

	/**
	 * This method loads all matching sponsor with keyword from DB.
	 * 
	 * @param keyword
	 * @return List<SponsorData> list
	 */
	public List<SponsorData> getSponsorList(String keyword) {
		List<SponsorData> list = new ArrayList<SponsorData>();
		String query = "select * from sponsors";
		String[] args = null;
		// A null keyword lists every sponsor with no bind arguments. An empty keyword becomes
		// "%%", which matches every row whose name or description is non-null.
		if (keyword != null) {
			query = "select * from sponsors"
					+ " where name like ? or description like ?;";
			args = new String[] { "%" + keyword + "%", "%" + keyword + "%" };
		}
		openDB(0);
		Cursor mCursor = null;
		try {
			SponsorData data;
			mCursor = getDb().rawQuery(query, args);
			// The count is checked before moveToFirst because the do-while reads the first row
			// without testing it.
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					data = new SponsorData();
					parseData(data, mCursor);
					list.add(data);
				} while (mCursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null && !mCursor.isClosed())
				mCursor.close();
			closeDb();
		}
		return list;
	}

	/**
	 * To Get sponsor detail based on sponsorId
	 * 
	 * @param sponsorId
	 * @return SponsorData object
	 */
	public SponsorData getSponsorDetail(String sponsorId) {
		openDB(0);
		// Created before the query, so an unknown id returns an empty SponsorData instead of null.
		// Only the first matching row is parsed.
		SponsorData data = new SponsorData();
		String query = "select * from sponsors where sponsorid=?;";
		Cursor mCursor = null;
		try {
			mCursor = getDb().rawQuery(query, new String[] { sponsorId });
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				parseData(data, mCursor);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(mCursor);
			closeDb();
		}
		return data;
	}

	public void deleteData() {
		super.deleteData("sponsors");
	}

	/**
	 * Parse DB object into java object.
	 * 
	 * @param data
	 * @param mCursor
	 */
	public void parseData(SponsorData data, Cursor mCursor) {
		// Columns are found by name, so the mapping does not depend on the table's column order.
		data.sponsorId = mCursor.getString(mCursor.getColumnIndex("sponsorid"));
		data.name = mCursor.getString(mCursor.getColumnIndex("name"));
		data.type = mCursor.getString(mCursor.getColumnIndex("type"));
		data.url = mCursor.getString(mCursor.getColumnIndex("url"));
		data.largeUrl = mCursor.getString(mCursor.getColumnIndex("large_url"));
		data.weburl = mCursor.getString(mCursor.getColumnIndex("weburl"));
		data.contactPhone = mCursor.getString(mCursor.getColumnIndex("phone"));
		data.contactEmail = mCursor.getString(mCursor.getColumnIndex("email"));
		data.booth = mCursor.getString(mCursor.getColumnIndex("booth"));
		data.description = mCursor.getString(mCursor.getColumnIndex("description"));
		data.summary = mCursor.getString(mCursor.getColumnIndex("summary"));
		data.sponsorlinks = Utility.getObj(mCursor.getString(mCursor.getColumnIndex("sponsor_link")), new TypeToken<List<Link>>() {}.getType());
	}

	public void getType() {
	}
}

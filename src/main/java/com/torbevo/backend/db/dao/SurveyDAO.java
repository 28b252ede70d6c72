/*
 * Stores survey links as name and url pairs in survey_table. insertData replaces every row inside
 * one transaction, and getData reads them all back as Link objects.
 */
package com.torbevo.backend.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import com.torbevo.data.Link;

import java.util.ArrayList;
import java.util.List;

public class SurveyDAO extends BaseDAO {

	protected SurveyDAO(Context context) {
		super(context);

	}
	
	public static SurveyDAO getInstance(Context context) {
		return new SurveyDAO(context);
	}
	
	public void insertData(List<Link> linkList) {
		// Clears the table before the transaction, so a null or empty list commits an empty table,
		// and a failed insert leaves it empty as well.
		deleteData();
		
		openDB(1);
		SQLiteStatement insert;
		try {
			getDb().beginTransaction();
			insert = getDb().compileStatement(
					"INSERT INTO survey_table(name,url) values (?,?)");
			if (linkList != null && linkList.size() > 0) {
				for (int i = 0; i < linkList.size(); i++) {

					insert.bindString(1, linkList.get(i).name);
					insert.bindString(2, linkList.get(i).url);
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

	public List<Link> getData() {
		Link link;
		List<Link> linkList = new ArrayList<Link>();

		openDB(0);
		Cursor mCursor = null;
		try {
			mCursor = getDb().rawQuery("SELECT * FROM survey_table", null);
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();

				do {
					link = new Link();
					// Reads by position, which depends on name and url being the first two columns
					// that select * returns.
					link.name = mCursor.getString(0);
					link.url = mCursor.getString(1);
					linkList.add(link);

				} while (mCursor.moveToNext());

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null && !mCursor.isClosed())
				mCursor.close();
			closeDb();
		}
		return linkList;

	}

	public void deleteData() {
		super.deleteData("survey_table");
	}

}

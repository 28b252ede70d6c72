/*
 * Stores, reads, updates and deletes note rows in the local SQLite table notes through the
 * connection that BaseDAO opens and closes. Each public method opens the database with openDB,
 * works through getDb() and closes it with closeDb before returning, so no connection stays open
 * between calls. Local note types are my_notes and things_to_do, and server lists that arrive with
 * types "0" and "1" are rewritten to them on the way in. Each bulk insert first clears rows of the
 * given type through deleteTable and then writes the whole list in one transaction. Reads map
 * cursor columns by position, so the table's column order must stay as the readers expect.
 */
package com.torbevo.backend.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import com.torbevo.data.NotesData;

import java.util.ArrayList;
import java.util.List;

/**
 * All database access goes through BaseDAO's openDB, getDb, closeDb and closeCursor, and each
 * method here brackets its own work with them.
 */
public class NotesDAO extends BaseDAO {

	protected NotesDAO(Context context) {
		super(context);
	}
	/**
	 * Each call builds a fresh instance, so callers never share one NotesDAO object or its lock.
	 */
	public static NotesDAO getInstance(Context context) {
		return new NotesDAO(context);
	}

	/**
	 * The synchronized lock covers only this instance, so it orders calls made through the same
	 * object and no others.
	 */
	public synchronized void insertList(List<NotesData> notesList, String noteType) {
		// deleteTable opens and closes the database itself, so it must finish before openDB below
		// opens the connection used for the inserts.
		deleteTable(noteType);
		openDB(1);
		try {
			// The inserts commit together only if setTransactionSuccessful is reached; an
			// SQLException skips it, so endTransaction rolls back every row of this list.
			getDb().beginTransaction();
			SQLiteStatement sqLiteStatement = getDb().compileStatement(
					"INSERT INTO notes(note_id,note_type,note_text,reminder,note_date,last_operation,note_synced) VALUES(?,?,?,?,?,?,?)");

			// One compiled statement is reused for all rows, and clearBindings empties its
			// parameters before the next row is bound; an empty list commits nothing but still
			// leaves the earlier deleteTable in effect.
			for (int i = 0; i < notesList.size(); i++) {
				sqLiteStatement.bindString(1, notesList.get(i).noteId);

				// Server note types "0" and "1" map to the local note types
				if(notesList.get(i).noteType.equalsIgnoreCase("0")){
					sqLiteStatement.bindString(2, "my_notes");
				}
				else if(notesList.get(i).noteType.equalsIgnoreCase("1")){
					sqLiteStatement.bindString(2, "things_to_do");
				}
				else{
					// Any type other than "0" or "1" is stored unchanged, so "schedule" stays
					// "schedule" while "1" becomes things_to_do.
					sqLiteStatement.bindString(2, notesList.get(i).noteType);
				}

				sqLiteStatement.bindString(3, notesList.get(i).noteText);
				// SQLiteStatement.bindString rejects null, so each of these fields must be
				// non-null; that IllegalArgumentException is not caught by the SQLException
				// handler.
				sqLiteStatement.bindString(4, notesList.get(i).noteReminder);
				sqLiteStatement.bindString(5, notesList.get(i).noteDate);
				sqLiteStatement.bindString(6, notesList.get(i).lastOperation);
				sqLiteStatement.bindString(7, notesList.get(i).noteSync);
				sqLiteStatement.executeInsert();
				sqLiteStatement.clearBindings();
			}
			getDb().setTransactionSuccessful();
		} catch (SQLException exception) {
			exception.printStackTrace();
		} finally {
			getDb().endTransaction();
		}
		closeDb();

	}


	/**
	 * Works like insertList except that no type mapping is done.
	 */
	public synchronized void insertListSessions(List<NotesData> notesList, String noteType) {
		deleteTable(noteType);
		openDB(1);
		try {
			getDb().beginTransaction();
			SQLiteStatement sqLiteStatement = getDb().compileStatement(
					"INSERT INTO notes(note_id,note_type,note_text,reminder,note_date,last_operation,note_synced) VALUES(?,?,?,?,?,?,?)");
			for (int i = 0; i < notesList.size(); i++) {
				sqLiteStatement.bindString(1, notesList.get(i).noteId);
				// Every row gets the caller's noteType, whatever type each item carries.
				sqLiteStatement.bindString(2, noteType);
				sqLiteStatement.bindString(3, notesList.get(i).noteText);
				sqLiteStatement.bindString(4, notesList.get(i).noteReminder);
				sqLiteStatement.bindString(5, notesList.get(i).noteDate);
				sqLiteStatement.bindString(6, notesList.get(i).lastOperation);
				sqLiteStatement.bindString(7, notesList.get(i).noteSync);
				sqLiteStatement.executeInsert();
				sqLiteStatement.clearBindings();
			}
			getDb().setTransactionSuccessful();
		} catch (SQLException exception) {
			exception.printStackTrace();
		} finally {
			getDb().endTransaction();
		}
		closeDb();
	}
	/**
	 * Same transaction pattern as insertListSessions, with an extra note_time column.
	 */
	public synchronized void insertListNotesNew(List<NotesData> notesList, String noteType) {
		deleteTable(noteType);
		openDB(1);
		try {
			getDb().beginTransaction();
			SQLiteStatement sqLiteStatement = getDb().compileStatement(
					"INSERT INTO notes(note_id,note_type,note_text,reminder,note_date,last_operation,note_synced,note_time) VALUES(?,?,?,?,?,?,?,?)");
			for (int i = 0; i < notesList.size(); i++) {
				sqLiteStatement.bindString(1, notesList.get(i).noteId);
				sqLiteStatement.bindString(2, noteType);
				sqLiteStatement.bindString(3, notesList.get(i).noteText);
				sqLiteStatement.bindString(4, notesList.get(i).noteReminder);
				sqLiteStatement.bindString(5, notesList.get(i).noteDate);
				sqLiteStatement.bindString(6, notesList.get(i).lastOperation);
				sqLiteStatement.bindString(7, notesList.get(i).noteSync);
				// currentTimeMillis is read per row, so rows in one list can receive slightly
				// different times.
				sqLiteStatement.bindLong(8, System.currentTimeMillis());

				sqLiteStatement.executeInsert();
				sqLiteStatement.clearBindings();
			}
			getDb().setTransactionSuccessful();
		} catch (SQLException exception) {
			exception.printStackTrace();
		} finally {
			getDb().endTransaction();
		}
		closeDb();
	}

	/**
	 * Returns the local id of the new row, or 0 when the insert fails.
	 */
	public int saveNote(NotesData notesData2) {
		openDB(1);
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("note_id",notesData2.noteId );
		// The same "0" to my_notes and "1" to things_to_do mapping as insertList, so a note saved
		// here and one synced in bulk end up with the same local type.
		if(notesData2.noteType.equalsIgnoreCase("0")){
			contentvalues.put("note_type", "my_notes");
		}
		else if(notesData2.noteType.equalsIgnoreCase("1")){
			contentvalues.put("note_type", "things_to_do");
		}
		else{
			contentvalues.put("note_type", notesData2.noteType);
		}

		contentvalues.put("note_text",notesData2.noteText);
		contentvalues.put("note_date",notesData2.noteDate);
		contentvalues.put("reminder",notesData2.noteReminder );
		contentvalues.put("last_operation",notesData2.lastOperation);
		contentvalues.put("note_synced",notesData2.noteSync );
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, so the check below is
		// false when nothing was written and noteId stays 0.
		long rows = getDb().insert("notes", null,contentvalues);
		int noteId = 0;
		if(rows>0){

			// Local id of the row just inserted
			String sql = "SELECT id from notes order by id DESC limit 1";
			// Taking the largest id gives this method's row only while no other insert lands
			// between the insert and this query.
			Cursor cursor = getDb().rawQuery(sql,null);
			if(cursor!=null){
				if(cursor.moveToFirst()){
					noteId = cursor.getInt(0);

				}
			}
		}
		closeDb();
		return noteId;
	}
	/**
	 * Unlike saveNote, the type is stored as given with no mapping, and note_time records the save
	 * time in milliseconds.
	 */
	public int saveNoteNew(NotesData notesData2) {

		openDB(1);
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("note_id",notesData2.noteId );
		contentvalues.put("note_type", notesData2.noteType);
		contentvalues.put("note_text",notesData2.noteText);
		contentvalues.put("note_date",notesData2.noteDate);
		contentvalues.put("reminder",notesData2.noteReminder );
		contentvalues.put("last_operation",notesData2.lastOperation);
		contentvalues.put("note_synced",notesData2.noteSync );
		contentvalues.put("note_time", System.currentTimeMillis());
		long rows = getDb().insert("notes", null,contentvalues);
		int noteId = 0;
		if(rows>0){

			String sql = "SELECT id from notes order by id DESC limit 1";
			Cursor cursor = getDb().rawQuery(sql,null);
			if(cursor!=null){
				if(cursor.moveToFirst()){
					noteId = cursor.getInt(0);

				}
			}
		}
		closeDb();
		return noteId;
	}

	/**
	 * Every column, note_type included, is overwritten from the passed object.
	 */
	public void updateNote(NotesData notesData1) {
		openDB(1);
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("note_id",notesData1.noteId );
		contentvalues.put("note_type",notesData1.noteType );
		contentvalues.put("note_text",notesData1.noteText);
		contentvalues.put("note_date",notesData1.noteDate);
		contentvalues.put("reminder",notesData1.noteReminder );
		contentvalues.put("last_operation",notesData1.lastOperation);
		contentvalues.put("note_synced",notesData1.noteSync );
		// Local notes are matched by row id, other notes by their server note id
		if (notesData1.noteType.equals("my_notes") ||
				notesData1.noteType.equals("things_to_do") ) {
			getDb().update("notes", contentvalues, "id" + "=" + notesData1.id + " AND "
					+ "note_type" + "=" + "'" + notesData1.noteType + "'", null);

		} else {
			String[] queryObj = {"" + notesData1.noteId,
					notesData1.noteType};
			getDb().update("notes", contentvalues, "note_id"
					+ "=? AND " + "note_type" + "=?", queryObj);

		}
		closeDb();
	}
	/**
	 * Same matching as updateNote, and note_time is reset to the current time on each update.
	 */
	public void updateNoteNew(NotesData notesData1) {
		openDB(1);
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("note_id",notesData1.noteId );
		contentvalues.put("note_type",notesData1.noteType );
		contentvalues.put("note_text",notesData1.noteText);
		contentvalues.put("note_date",notesData1.noteDate);
		contentvalues.put("reminder",notesData1.noteReminder );
		contentvalues.put("last_operation",notesData1.lastOperation);
		contentvalues.put("note_synced",notesData1.noteSync );
		contentvalues.put("note_time",System.currentTimeMillis());
		// For my_notes and things_to_do the row is found by local id and type, for other types by
		// server note_id and type.
		if (notesData1.noteType.equals("my_notes")|| notesData1.noteType.equals("things_to_do")) {
			getDb().update("notes", contentvalues, "id" + "=" + notesData1.id + " AND "
					+ "note_type" + "=" + "'" + notesData1.noteType + "'", null);

		} else {
			String[] queryObj = {"" + notesData1.noteId,
					notesData1.noteType};
			getDb().update("notes", contentvalues, "note_id"
					+ "=? AND " + "note_type" + "=?", queryObj);

		}
		closeDb();
	}

	/**
	 * Returns an empty list, never null, when no row matches or the query throws.
	 */
	public List<NotesData> getNoteList(String noteType) {

		List<NotesData> allNotesList = new ArrayList<NotesData>();
		// last_operation '2' marks a deleted note
		String sql = "select * from " + "notes" + " where "
				+ "note_type" + "=?" + " and " + "last_operation" + " !='" + "2" + "';";
		openDB(0);
		Cursor cursor1 = null;
		try {
			cursor1 = getDb().rawQuery(sql, new String[]{noteType});
			if (cursor1 != null) {
				if (cursor1.getCount() > 0) {
					cursor1.moveToFirst();

					do {

						NotesData notesData2 = new NotesData();

						// Columns are read by index: 0 id, 1 note_id, 2 note_type, 3 note_text, 4
						// reminder, 5 note_date, 6 last_operation, 7 note_synced.
						notesData2.id = cursor1.getInt(0);
						notesData2.noteId = cursor1.getString(1);
						notesData2.noteType = cursor1.getString(2);
						notesData2.noteText = cursor1.getString(3);
						notesData2.noteReminder = cursor1.getString(4);
						notesData2.noteDate = cursor1.getString(5);
						notesData2.lastOperation = cursor1.getString(6);
						notesData2.noteSync = cursor1.getString(7);

						allNotesList.add(notesData2);

					} while (cursor1.moveToNext());

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor1);
			closeDb();
		}
		return allNotesList;
	}

	/**
	 * The deleted-row filter is applied only for my_notes, so things_to_do and other types also
	 * return rows whose last_operation is "2".
	 */
	public List<NotesData> getNoteListNew(String noteType) {
		List<NotesData> allNotesList = new ArrayList<NotesData>();
		String sql = "select * from " + "notes" + " where "
				+ "note_type" + "=?";

		if(noteType.equalsIgnoreCase("my_notes")){
			sql = sql + " and " + "last_operation" + " !='" + "2" + "';";
		}

		openDB(0);
		Cursor cursor1 = null;
		try {
			cursor1 = getDb().rawQuery(sql, new String[]{noteType});
			if (cursor1 != null) {
				if (cursor1.getCount() > 0) {
					cursor1.moveToFirst();

					do {

						NotesData notesData2 = new NotesData();

						notesData2.id = cursor1.getInt(0);
						notesData2.noteId = cursor1.getString(1);
						notesData2.noteType = cursor1.getString(2);
						notesData2.noteText = cursor1.getString(3);
						notesData2.noteReminder = cursor1.getString(4);
						notesData2.noteDate = cursor1.getString(5);
						notesData2.lastOperation = cursor1.getString(6);
						notesData2.noteSync = cursor1.getString(7);
						// Column 8 is read as note_time; rows written without it, such as those
						// from insertList or saveNote, hold no value there, and getLong on a null
						// column yields 0.
						notesData2.noteTime = cursor1.getLong(8);


						allNotesList.add(notesData2);

					} while (cursor1.moveToNext());

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor1);
			closeDb();
		}
		return allNotesList;
	}


	/**
	 * Collects local-type rows still marked note_synced "0", whatever their last_operation, so
	 * deletions are included in the result as well.
	 */
	public List<NotesData> getUnSyncedNoteList() {

		List<NotesData> alNotesList = new ArrayList<NotesData>();
		String sql = "select * from " + "notes" + " where ("
				+ "note_type" + "='" + "my_notes"
				+ "' or " + "note_type" + "='"
				+ "things_to_do" + "') and "
				+ "note_synced" + " ='0';";

		openDB(0);
		Cursor cursor1 = null;
		try {
			cursor1 = getDb().rawQuery(sql, null);
			if (cursor1 != null) {
				if (cursor1.getCount() > 0) {
					cursor1.moveToFirst();

					do {

						NotesData notesData2 = new NotesData();

						notesData2.id = cursor1.getInt(0);
						notesData2.noteId = cursor1.getString(1);
						notesData2.noteType = cursor1.getString(2);
						notesData2.noteText = cursor1.getString(3);
						notesData2.noteReminder = cursor1.getString(4);
						notesData2.noteDate = cursor1.getString(5);
						notesData2.lastOperation = cursor1.getString(6);
						notesData2.noteSync = cursor1.getString(7);

						alNotesList.add(notesData2);

					} while (cursor1.moveToNext());

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor1);
			closeDb();
		}
		return alNotesList;
	}

	/**
	 * Looks a row up by local id and type; the loop keeps overwriting notesData, so if several
	 * rows matched the last one would be returned, and null comes back when none match.
	 */
	public NotesData getNote(int noteId, String noteType) {

		String sql = "select * from " + "notes" + " where "
				+ "id" + "=" + noteId + " and "
				+ "note_type" + "=?;";

		openDB(1);

		Cursor cursor = null;
		NotesData notesData = null;
		try {

			cursor = getDb().rawQuery(sql, new String[]{noteType});
			if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
				do {
					notesData = new NotesData();
					notesData.id = cursor.getInt(0);
					notesData.noteId = cursor.getString(1);
					notesData.noteType = cursor.getString(2);
					notesData.noteText = cursor.getString(3);
					notesData.noteReminder = cursor.getString(4);
					notesData.noteDate = cursor.getString(5);
					notesData.lastOperation = cursor.getString(6);
					notesData.noteSync = cursor.getString(7);
				}while (cursor.moveToNext());
            }

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			closeDb();
		}
		return notesData;
	}

	/**
	 * Same lookup as getNote, and it also fills noteTime from column 8.
	 */
	public NotesData getNoteNew(int noteId, String noteType) {

		String sql = "select * from " + "notes" + " where "
				+ "id" + "=" + noteId + " and "
				+ "note_type" + "=?;";

		openDB(1);

		Cursor cursor = null;
		NotesData notesData = null;
		try {

			cursor = getDb().rawQuery(sql, new String[]{noteType});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					notesData = new NotesData();
					notesData.id = cursor.getInt(0);
					notesData.noteId = cursor.getString(1);
					notesData.noteType = cursor.getString(2);
					notesData.noteText = cursor.getString(3);
					notesData.noteReminder = cursor.getString(4);
					notesData.noteDate = cursor.getString(5);
					notesData.lastOperation = cursor.getString(6);
					notesData.noteSync = cursor.getString(7);
					notesData.noteTime = cursor.getLong(8);

				}while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			closeDb();
		}
		return notesData;
	}

	/**
	 * Matches by server note_id and type, both bound as arguments, and returns null when no row is
	 * found.
	 */
	public NotesData getSessionNote(String noteId, String noteType) {
		String sql = "select * from " + "notes" + " where "
				+ "note_id" + "=? and "
				+ "note_type" + "=?;";

		openDB(1);

		Cursor cursor = null;
		NotesData notesData = null;
		try {

			cursor = getDb().rawQuery(sql, new String[]{noteId, noteType});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					notesData = new NotesData();
					notesData.id = cursor.getInt(0);
					notesData.noteId = cursor.getString(1);
					notesData.noteType = cursor.getString(2);
					notesData.noteText = cursor.getString(3);
					notesData.noteReminder = cursor.getString(4);
					notesData.noteDate = cursor.getString(5);
					notesData.lastOperation = cursor.getString(6);
					notesData.noteSync = cursor.getString(7);
				}while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			closeDb();
		}
		return notesData;
	}

	/**
	 * The bind arguments are picked from the type: the two local types, schedule and exhibitors
	 * each get the type name and "1", and every other type keeps the empty array.
	 */
	public void deleteTable(String noteType) {
		String[] deleteObj = new String[0];
		if (noteType.equals("my_notes")
				|| noteType.equals("things_to_do")) {
			deleteObj = new String[]{noteType, "1"};
		} else if (noteType.equals("schedule")) {
			deleteObj = new String[]{"schedule", "1"};
		} else if (noteType.equals("exhibitors")) {
			deleteObj = new String[]{"exhibitors", "1"};
		}
		// Opens and closes its own connection, which is why the bulk inserts call it before their
		// own openDB.
		openDB(0);
		try {

			getDb().delete("notes",
					"note_type" + "=? OR " + "note_type" + "=? AND " + "last_operation",
					deleteObj);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDb();
		}
	}

	/**
	 * Deletes by type and local id only, so a server note sharing a local id under another type is
	 * left alone.
	 */
	public void deleteNote(NotesData notesData) {

		openDB(0);
		try {
			getDb().delete("notes",
					"note_type" + "=?" + " AND "
							+ "id" + "=" + notesData.id, new String[]{notesData.noteType});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// closeDb runs after the catch rather than in a finally, so it is skipped only if
		// something other than an Exception is thrown.
		closeDb();


	}

}

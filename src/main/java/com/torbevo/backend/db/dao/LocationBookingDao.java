/*
 * Saves a list of AttendeeData records as rows in the locationBooking table and reads them back.
 * The first name, last name and attendee id fields are stored as firstLocation, lastLocation and
 * locationId. fetchLocationList maps those columns back onto the same fields of new AttendeeData
 * objects.
 */
package com.torbevo.backend.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torbevo.data.AttendeeData;

import java.util.ArrayList;
import java.util.List;

public class LocationBookingDao extends BaseDAO {

  protected LocationBookingDao(final Context ctx) {
    super(ctx);
  }

  public static LocationBookingDao getInstance(final Context ctx) {
    return new LocationBookingDao(ctx);
  }

  /**
   * Method to insert the LocationBooking list in the Table
   *
   * @param roomListData List of Locations
   */

  public void insert(final List<AttendeeData> roomListData) {
    // An empty list leaves the existing rows untouched, while a null list throws a
    // NullPointerException here.
    if(!roomListData.isEmpty()) {
      // The delete runs before the transaction, so it is not undone if an insert below fails.
      deleteData("locationBooking");
      openDB(1);
        try {
            getDb().beginTransaction();
            final SQLiteStatement insertStmt = getDb().compileStatement(
                    "INSERT INTO " + "locationBooking" + "("
                            + "firstLocation" + ","
                            + "lastLocation" + ","
                            + "resourceType" + ","
                            + "locationId" + ")"
                            + " values(?,?,?,?);");
            for (int i = 0; i < roomListData.size(); i++) {
                insertStmt.bindString(1, roomListData.get(i).firstName);
                insertStmt.bindString(2, roomListData.get(i).lastName);
                insertStmt.bindString(3, roomListData.get(i).resourceType);
                insertStmt.bindString(4, roomListData.get(i).attendeeId);

                insertStmt.executeInsert();
                insertStmt.clearBindings();

            }
            getDb().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            getDb().endTransaction();
            closeDb();
        }
    }
  }

  /**
   * Method to fetch the data from Database
   *
   * @return List of Locations
   */
  public List<AttendeeData> fetchLocationList() {
    List<AttendeeData> locationList = new ArrayList<>();
    openDB(0);
    Cursor cursor = null;
    try {
      cursor = getDb().rawQuery(
          " select * from " + "locationBooking", null);
      // moveToFirst returns false on an empty result, so no row is read and an empty list is
      // returned.
      if (cursor.moveToFirst()) {
        do {
          AttendeeData attendeeData = new AttendeeData();
          attendeeData.firstName = cursor.getString(cursor.getColumnIndex("firstLocation"));
          attendeeData.lastName = cursor.getString(cursor.getColumnIndex("lastLocation"));
          // resourceType is stored by insert but not copied back here.
          attendeeData.attendeeId = cursor.getString(cursor.getColumnIndex("locationId"));
          locationList.add(attendeeData);
        } while (cursor.moveToNext());

      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      closeCursor(cursor);
      closeDb();
    }
    return locationList;
  }

}

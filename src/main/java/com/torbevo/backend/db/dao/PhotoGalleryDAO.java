/*
 * Stores and reads photo gallery rows in the photogallery table through the AFBaseDAO helpers.
 * Writes open the database, run their inserts inside one transaction and close the database in a
 * finally block. Reads go through dbOperation, which is handed a per-row callback and a result
 * supplier, and parseData maps back the same five columns the inserts write.
 */
package com.torbevo.backend.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import com.torbevo.data.PhotoGalleryData;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryDAO extends AFBaseDAO {

    private PhotoGalleryDAO(Context mContext) {
        super(mContext);
    }

    /**
     * Returns a fresh DAO on every call; no instance is cached here.
     */
    public static PhotoGalleryDAO getInstance(Context mContext) {
        return new PhotoGalleryDAO(mContext);
    }

    /**
     * Inserts every item with one compiled statement, rebinding all five parameters per row; a
     * null or empty list still commits an empty transaction.
     */
    public void insert(List<PhotoGalleryData> list) {
        openDB(1);
        try {
            getDb().beginTransaction();
            String INSERT_PHOTO_GALLERY = "INSERT INTO photogallery"
                    + " ( id,caption,image,thumb_image,attendeeid_) VALUES(?,?,?,?,?)";
            SQLiteStatement insertStmt = getDb().compileStatement(
                    INSERT_PHOTO_GALLERY);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // Android's bindString throws IllegalArgumentException on a null value, which
                    // the SQLException catch below does not handle, so a null field aborts the
                    // whole batch.
                    insertStmt.bindString(1, list.get(i).id);
                    insertStmt.bindString(2, list.get(i).caption);
                    insertStmt.bindString(3, list.get(i).image_url);
                    insertStmt.bindString(4, list.get(i).thumb_image);
                    insertStmt.bindString(5, list.get(i).attendee_id);
                    insertStmt.execute();
                    insertStmt.clearBindings();
                }
            }
            // Reached only when no row failed; if an exception skips it, endTransaction rolls back
            // every row inserted so far.
            getDb().setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            getDb().endTransaction();
            closeDb();
        }
    }

    /**
     * Same insert for a single item, in its own transaction so a failed insert leaves the table
     * unchanged.
     */
    public void insert(PhotoGalleryData data) {
        openDB(1);
        try {
            getDb().beginTransaction();
            String INSERT_PHOTO_GALLERY = "INSERT INTO photogallery"
                    + " ( id,caption,image,thumb_image,attendeeid_) VALUES(?,?,?,?,?)";
            SQLiteStatement insertStmt = getDb().compileStatement(
                    INSERT_PHOTO_GALLERY);

            insertStmt.bindString(1, data.id);
            insertStmt.bindString(2, data.caption);
            insertStmt.bindString(3, data.image_url);
            insertStmt.bindString(4, data.thumb_image);
            insertStmt.bindString(5, data.attendee_id);
            insertStmt.execute();
            insertStmt.clearBindings();
            getDb().setTransactionSuccessful();

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            getDb().endTransaction();
            closeDb();
        }
    }

    public List<PhotoGalleryData> getPhotoGalleryList() {

        List<PhotoGalleryData> list = new ArrayList<PhotoGalleryData>();

        String selectQuery = "select * from photogallery ORDER BY id DESC";
        // The first lambda turns each cursor row into a new PhotoGalleryData and appends it to the
        // local list; the second hands that list back as the result.
        return dbOperation(selectQuery, (c) -> {
            PhotoGalleryData mData = new PhotoGalleryData();
            parseData(mData, c);
            list.add(mData);
        }, () -> list);

    }

    /**
     * Empties both photogallery and photogallery_af, although the inserts in this class write only
     * the first.
     */
    public void clearData() {
        deleteData("photogallery");
        deleteData("photogallery_af");
    }

    public void parseData(PhotoGalleryData data, Cursor cursor) {
        data.id = cursor.getString(cursor.getColumnIndex("id"));
        data.caption = cursor.getString(cursor.getColumnIndex("caption"));
        data.image_url = cursor.getString(cursor.getColumnIndex("image"));
        data.thumb_image = cursor.getString(cursor.getColumnIndex("thumb_image"));
        data.attendee_id = cursor.getString(cursor.getColumnIndex("attendeeid_"));
    }
}

/*
 * Stores banner ads in ads_table and reads them back for one section. insert writes a whole list
 * in one transaction, and showBanner returns the rows that are flagged for all sections or whose
 * section name contains the requested one. deleteAdsTable empties the table through the inherited
 * deleteData. Each operation opens the database itself and closes it before returning.
 */
package com.torbevo.backend.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torbevo.data.AdData;

import java.util.ArrayList;
import java.util.List;

public class AdsDAO extends BaseDAO {


    /* ========================================
                CONSTRUCTION
       ======================================== */

    protected AdsDAO(Context context) {
        super(context);
    }

    /**
     * Builds a fresh instance on every call rather than reusing one.
     */
    public static AdsDAO getInstance(Context context) {
        return new AdsDAO(context);
    }


    /* ========================================
                INSERTION
       ======================================== */


    public void insert(List<AdData> adsData) {
        // An empty list returns at once without opening the database.
        if (!adsData.isEmpty()) {
            openDB(1);
            try {
                // All rows go in one transaction: if any row throws, setTransactionSuccessful is
                // skipped and endTransaction rolls back every row of this call.
                getDb().beginTransaction();
                SQLiteStatement statement = getDb()
                        .compileStatement("INSERT INTO "
                                + "ads_table"
                                + "(ID,adHtml,imageUrl,goToUrl,adsOrder,sectionName,imageUrl480,imageUrl800,isForAll) values(?,?,?,?,?,?,?,?,?);");


                for (int i = 0; i < adsData.size(); i++) {

                    // bindString throws on a null value, so an AdData with any null field aborts
                    // and rolls back the whole batch.
                    statement.bindString(1, adsData.get(i).adId);
                    statement.bindString(2, adsData.get(i).adHtml);
                    statement.bindString(3, adsData.get(i).imageUrl);
                    statement.bindString(4, adsData.get(i).gotoUrl);
                    statement.bindString(5, adsData.get(i).adsOrder);
                    statement.bindString(6, adsData.get(i).section);
                    statement.bindString(7, adsData.get(i).imageUrl480);
                    statement.bindString(8, adsData.get(i).imageUrl800);
                    statement.bindString(9, adsData.get(i).isForAll);

                    statement.executeInsert();
                    statement.clearBindings();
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
     * Returns ads shown for all sections or matching the given section name,
     * or null for an empty section name.
     */
    public List<AdData> showBanner(String sectionName) {
        // A null sectionName throws here; only the empty string takes the null branch, while a
        // section with no matching rows gives an empty list.
        if (sectionName.equalsIgnoreCase("")) {
            return null;
        } else {
            String query = "select * from ads_table where isForAll = '1'"
                    + " or sectionName like ?";
            List<AdData> bannerList = new ArrayList<>();
            openDB(0);
            Cursor cursor = null;
            try {
                // The name is wrapped in % so it matches anywhere: section "news" matches a stored
                // "top-news", and rows with isForAll '1' come back whatever the section.
                cursor = getDb().rawQuery(query, new String[]{"%" + sectionName + "%"});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        AdData data = new AdData();
                        // Columns are read by position, so this relies on ads_table holding them
                        // in the order insert names them, ID through isForAll.
                        data.adId = cursor.getString(0);
                        data.adHtml = cursor.getString(1);
                        data.imageUrl = cursor.getString(2);
                        data.gotoUrl = cursor.getString(3);
                        data.adsOrder = cursor.getString(4);
                        data.section = cursor.getString(5);
                        data.imageUrl480 = cursor.getString(6);
                        data.imageUrl800 = cursor.getString(7);
                        data.isForAll = cursor.getString(8);
                        bannerList.add(data);
                    } while (cursor.moveToNext());

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                closeDb();
            }
            // Errors are printed and swallowed, so a failed query yields an empty or partial list
            // rather than an exception.
            return bannerList;
        }
    }

    public void getAdsList() {
    }

    public void deleteAdsTable() {
        deleteData("ads_table");
    }
}

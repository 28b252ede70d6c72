/*
 * Keeps the app's menu entries in the local menus table. The insert method replaces all rows in
 * one transaction. fetchMenu returns them in numeric menu_order. Two lookups run by menu_name: one
 * checks whether the entry exists and one returns its display_name.
 */
package com.torbevo.backend.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.torbevo.data.MenuData;

import java.util.ArrayList;
import java.util.List;

public class MenuDAO extends BaseDAO {

    private MenuDAO(Context context) {
        super(context);
    }

    public static MenuDAO getInstance(Context context) {
        return new MenuDAO(context);
    }

    public void insert(List<MenuData> list) {
        // The old menus are cleared before, and outside, the transaction that writes the new ones.
        deleteData("menus");
        openDB(1);
        getDb().beginTransaction();
        try {
            for (MenuData data : list) {
                getDb().execSQL("INSERT INTO menus (menu_name, menu_order, display_name, icon_url, type) VALUES(?,?,?,?,?)",
                        new Object[]{data.menuName, data.menuOrder, data.displayName, data.iconUrl, data.type});
            }
            // Commits the inserts only if the loop finished; otherwise endTransaction rolls them
            // back.
            getDb().setTransactionSuccessful();
        } finally {
            getDb().endTransaction();
            closeDb();
        }
    }

    public List<MenuData> fetchMenu() {
        List<MenuData> list = new ArrayList<>();
        openDB(0);
        Cursor cursor = null;
        try {
            // The cast gives numeric order. As text, "10" would sort before "9"; as integers, 9
            // comes before 10.
            cursor = getDb().rawQuery("select * from menus order by cast(menu_order as integer);", null);
            while (cursor.moveToNext()) {
                MenuData data = new MenuData();
                data.menuName = cursor.getString(cursor.getColumnIndex("menu_name"));
                data.menuOrder = cursor.getString(cursor.getColumnIndex("menu_order"));
                data.displayName = cursor.getString(cursor.getColumnIndex("display_name"));
                data.iconUrl = cursor.getString(cursor.getColumnIndex("icon_url"));
                data.type = cursor.getString(cursor.getColumnIndex("type"));
                list.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeDb();
        }
        return list;
    }

    /**
     * Returns true when one or more rows have this menu_name. Unlike the other readers, this
     * method does not catch query errors; they reach the caller after the database is closed.
     */
    public boolean checkIfMenuExists(String menuName) {
        openDB(0);
        try {
            return DatabaseUtils.queryNumEntries(getDb(), "menus", "menu_name=?", new String[]{menuName}) > 0;
        } finally {
            closeDb();
        }
    }

    /**
     * Returns "" when no menu has this key, and null when its display_name is NULL.
     */
    public String getMenuName(String key) {
        String name = "";
        openDB(0);
        Cursor cursor = null;
        try {
            cursor = getDb().rawQuery("select display_name from menus where menu_name=?;", new String[]{key});
            if (cursor.moveToFirst())
                name = cursor.getString(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeDb();
        }
        return name;
    }
}

/*
 * Keeps the categories the user follows in the following table, looked up by dbname, through the
 * shared database that db() supplies. insertFollowing adds or removes a row, and isFollowing,
 * getAllFollowing and selectTotalFollowingCount read that same table. No open call is needed
 * first, since db() falls back to the helper's writable database when the store holds none.
 */
package com.garrivia.chickenfree.SqliteClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrivia.chickenfree.ModelClasses.Category;

import java.util.ArrayList;

/** The categories the user follows. */
public class DB_Sqlite_Operations_Clearables extends DB_Sqlite_Store {

    public DB_Sqlite_Operations_Clearables(Context context) {
        super(context);
    }

    public boolean isFollowing(String dbname) {
        try (Cursor cursor = db().rawQuery("SELECT 1 FROM following WHERE dbname = ?", new String[]{dbname})) {
            // The query selects a constant, so no column is read; a row existing is the whole
            // answer.
            return cursor.moveToFirst();
        }
    }

    /** Follows (follow true) or unfollows the category. */
    public void insertFollowing(String dbname, String name, boolean follow) {
        if (follow) {
            ContentValues values = new ContentValues();
            values.put("dbname", dbname);
            values.put("name", name);
            // A conflicting row is replaced rather than failing the insert; the replacement gets a
            // new rowid, so that category moves to the end of getAllFollowing's order.
            db().insertWithOnConflict("following", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            db().delete("following", "dbname = ?", new String[]{dbname});
        }
    }

    public ArrayList<Category> getAllFollowing() {
        ArrayList<Category> categories = new ArrayList<>();
        try (Cursor cursor = db().rawQuery("SELECT dbname, name FROM following ORDER BY rowid", null)) {
            while (cursor.moveToNext()) {
                Category category = new Category();
                category.setDbname(cursor.getString(0));
                category.setName(cursor.getString(1));
                // Only followed rows live in this table, so the flag is set without reading a
                // column.
                category.setFollowing(true);
                categories.add(category);
            }
        }
        return categories;
    }

    public int selectTotalFollowingCount() {
        try (Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM following", null)) {
            // COUNT(*) always yields one row; the 0 covers only a cursor with no first row.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}

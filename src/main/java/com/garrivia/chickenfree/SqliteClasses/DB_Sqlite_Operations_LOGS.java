package com.garrivia.chickenfree.SqliteClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrivia.chickenfree.ModelClasses.Category;

import java.util.ArrayList;

/** The log of categories made available offline: name, picture and download date. */
public class DB_Sqlite_Operations_LOGS extends DB_Sqlite_Store {

    public DB_Sqlite_Operations_LOGS(Context context) {
        super(context);
    }

    /** True when the category's full recipe list is kept offline. */
    public boolean selectMoreRecipes(String dbname, String name) {
        try (Cursor cursor = db().rawQuery("SELECT 1 FROM more_recipes WHERE dbname = ? OR name = ?",
                new String[]{dbname, name})) {
            return cursor.moveToFirst();
        }
    }

    /** Records the download of the category: its picture and the date (dd-MMM-yyyy). */
    public void insertMoreRecipes(String dbname, String name, String img, String date) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("img", img);
        values.put("date", date);
        SQLiteDatabase db = db();
        if (db.update("offline_cats", values, "dbname = ?", new String[]{dbname}) == 0) {
            values.put("dbname", dbname);
            db.insert("offline_cats", null, values);
        }
    }

    /** The offline categories; the download date is each one's subtitle. */
    public ArrayList<Category> selectALLOfflineCats() {
        return offlineCats(db());
    }

    static ArrayList<Category> offlineCats(SQLiteDatabase db) {
        ArrayList<Category> categories = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT dbname, name, img, date FROM offline_cats ORDER BY rowid", null)) {
            while (cursor.moveToNext()) {
                Category category = new Category();
                category.setDbname(cursor.getString(0));
                category.setName(cursor.getString(1));
                category.setImgUrl(cursor.getString(2));
                category.setSubtitle(cursor.getString(3));
                categories.add(category);
            }
        }
        return categories;
    }

    /** Removes the offline category with this display name, and its kept recipe lists. */
    public void deleteCats(String name) {
        SQLiteDatabase db = db();
        db.delete("more_recipes", "name = ?", new String[]{name});
        db.delete("offline_cats", "name = ?", new String[]{name});
    }
}

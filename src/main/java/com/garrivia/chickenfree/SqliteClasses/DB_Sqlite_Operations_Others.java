package com.garrivia.chickenfree.SqliteClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrivia.chickenfree.ModelClasses.Category;

import java.util.ArrayList;

/** Smaller app data: the offline category list, in-app purchase screen data, splash and push messages seen. */
public class DB_Sqlite_Operations_Others extends DB_Sqlite_Store {

    public DB_Sqlite_Operations_Others(Context context) {
        super(context);
    }

    /** Adds the category to the offline list; a category already there keeps its entry. */
    public void insertOfflineCat(String name, String dbname) {
        ContentValues values = new ContentValues();
        values.put("dbname", dbname);
        values.put("name", name);
        values.put("img", "");
        values.put("date", "");
        db().insertWithOnConflict("offline_cats", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** The offline categories; the download date is each one's subtitle. */
    public ArrayList<Category> selectALLOfflineCats() {
        return DB_Sqlite_Operations_LOGS.offlineCats(db());
    }

    /** Removes the category from the offline list, with its kept recipe lists. */
    public void deleteOfflineCats(String dbname) {
        SQLiteDatabase db = db();
        db.delete("more_recipes", "dbname = ?", new String[]{dbname});
        db.delete("offline_cats", "dbname = ?", new String[]{dbname});
    }

    /** Keeps the in-app purchase screen data of the language for offline use. */
    public void insertInappDetails(String json, String lang) {
        ContentValues values = new ContentValues();
        values.put("lang", lang);
        values.put("json", json);
        db().insertWithOnConflict("inapp", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** True when the splash message has been shown before. */
    public boolean checkSplashMessage(String message) {
        try (Cursor cursor = db().rawQuery("SELECT 1 FROM splash_messages WHERE message = ?", new String[]{message})) {
            return cursor.moveToFirst();
        }
    }

    public void insertSplashMessage(String message) {
        ContentValues values = new ContentValues();
        values.put("message", message);
        db().insertWithOnConflict("splash_messages", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** True when a push with this key (message and day) has been shown. */
    public boolean checkPushMessage(String key) {
        try (Cursor cursor = db().rawQuery("SELECT 1 FROM push_messages WHERE message = ?", new String[]{key})) {
            return cursor.moveToFirst();
        }
    }

    /** Records a shown push: its key and the link it opens. */
    public void insertPushMessage(String key, String url) {
        ContentValues values = new ContentValues();
        values.put("message", key);
        values.put("url", url);
        values.put("time", System.currentTimeMillis());
        db().insertWithOnConflict("push_messages", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The pushes shown, latest first: the key as name, the link as database name. */
    public ArrayList<Category> selectPushMessages() {
        ArrayList<Category> pushes = new ArrayList<>();
        try (Cursor cursor = db().rawQuery("SELECT message, url FROM push_messages ORDER BY time DESC", null)) {
            while (cursor.moveToNext()) {
                Category push = new Category();
                push.setName(cursor.getString(0));
                push.setDbname(cursor.getString(1));
                pushes.add(push);
            }
        }
        return pushes;
    }
}

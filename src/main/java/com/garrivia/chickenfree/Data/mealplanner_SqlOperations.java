/*
 * Inserts, deletes and lists meal plans in the "mealplans" table through the shared database
 * helper. Every call reaches the database through db(), so the methods work whether or not open()
 * was called first. close() only drops the held reference and does not close the connection.
 */
package com.garrivia.chickenfree.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Helper;

import java.util.ArrayList;
import java.util.List;

/** The meal planner's store. */
public class mealplanner_SqlOperations {

    private final DB_Sqlite_Helper dbHelper;
    private SQLiteDatabase database;

    public mealplanner_SqlOperations(Context context) {
        dbHelper = DB_Sqlite_Helper.getInstance(context);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        database = null;
    }

    /**
     * Falls back to the helper's writable database in three cases: open() was never called,
     * close() cleared the field, or the held database has been closed.
     */
    private SQLiteDatabase db() {
        return database != null && database.isOpen() ? database : dbHelper.getWritableDatabase();
    }

    /** Plans the dish (name, code, picture) in the plan at the date (dd-MM-yyyy) and time (HH:mm). */
    public void insert_mealplan(String plan, String name, String code, String date, String time, String img) {
        // A null time is stored as given; mealplanner_Comment then treats that plan as starting at
        // the beginning of its day.
        ContentValues values = new ContentValues();
        values.put("plan", plan);
        values.put("name", name);
        values.put("code", code);
        values.put("date", date);
        values.put("time", time);
        values.put("img", img);
        db().insert("mealplans", null, values);
    }

    /** Removes the dish from the plan. */
    public void delete_planner_single(String plan, String name) {
        // Deletes every row with this plan and dish name, so a dish planned several times in one
        // plan goes in a single call.
        db().delete("mealplans", "plan = ? AND name = ?", new String[]{plan, name});
    }

    /** All meal plans, in the order they were made. */
    public List<mealplanner_Comment> getAllMealPlans() {
        List<mealplanner_Comment> plans = new ArrayList<>();
        // The indices 0 to 6 read below follow this SELECT list in order, so adding or moving a
        // column means changing both places.
        try (Cursor cursor = db().rawQuery("SELECT id, plan, name, code, date, time, img FROM mealplans ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                plans.add(new mealplanner_Comment(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6)));
            }
        }
        return plans;
    }
}

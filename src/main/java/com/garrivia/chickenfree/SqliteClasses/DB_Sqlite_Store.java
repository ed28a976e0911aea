package com.garrivia.chickenfree.SqliteClasses;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * What every store has in common: the shared database, opened for a piece of work and released
 * after it. The connection itself stays with the helper, so one store closing does not cut off
 * another store that is still working.
 */
public abstract class DB_Sqlite_Store {

    protected final Context context;
    private final DB_Sqlite_Helper dbHelper;
    private SQLiteDatabase database;

    protected DB_Sqlite_Store(Context context) {
        this.context = context;
        this.dbHelper = DB_Sqlite_Helper.getInstance(context);
    }

    public void openWritable() {
        database = dbHelper.getWritableDatabase();
    }

    public void openReadable() {
        database = dbHelper.getReadableDatabase();
    }

    public void close() {
        database = null;
    }

    /** Ends the store's work when the screen that used it goes away. */
    public void closeWorking() {
        close();
    }

    protected SQLiteDatabase db() {
        SQLiteDatabase current = database;
        return current != null && current.isOpen() ? current : dbHelper.getWritableDatabase();
    }
}

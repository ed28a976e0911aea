/*
 * Holds the server's search suggestions in the search_keywords table and reads the user's saved
 * searches from the search view library's own history table, not from the shared database.
 * Suggestions are refreshed by calling deleteAllSearchKeywords and then insertSearchKeywords;
 * inserting alone appends to the old list. getSearchKeywords returns rows by rowid, which is the
 * order they were inserted.
 */
package com.garrivia.chickenfree.SqliteClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lapism.searchview.database.SearchHistoryTable;
import com.lapism.searchview.widget.SearchItem;

import java.util.ArrayList;

/** Search words: the suggestions the server sends and the searches the user saved. */
public class DB_Sqlite_Operations_Search extends DB_Sqlite_Store {

    public DB_Sqlite_Operations_Search(Context context) {
        super(context);
    }

    /** The user's saved searches (the search box's history), latest first. */
    public ArrayList<String> selectAllSearches() {
        ArrayList<String> searches = new ArrayList<>();
        // Each history item's title is a CharSequence, turned into a String for callers.
        for (SearchItem item : new SearchHistoryTable(context).getAllItems(context)) {
            searches.add(item.getTitle().toString());
        }
        return searches;
    }

    /** The server's search suggestions, in the order received. */
    public ArrayList<String> getSearchKeywords() {
        return strings("SELECT keyword FROM search_keywords ORDER BY rowid");
    }

    public void deleteAllSearchKeywords() {
        // A null where clause removes every row.
        db().delete("search_keywords", null, null);
    }

    public void insertSearchKeywords(ArrayList<String> keywords) {
        SQLiteDatabase db = db();
        // All keywords are committed together; if anything throws, endTransaction runs without
        // setTransactionSuccessful and rolls back, so no half-written list is kept.
        db.beginTransaction();
        try {
            for (String keyword : keywords) {
                ContentValues values = new ContentValues();
                values.put("keyword", keyword);
                db.insert("search_keywords", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Takes no arguments, so it serves only fixed queries and returns the first column of each
     * row.
     */
    private ArrayList<String> strings(String sql) {
        ArrayList<String> list = new ArrayList<>();
        try (Cursor cursor = db().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        }
        return list;
    }
}

// Stand-in for the lapism SearchView 2.x SearchHistoryTable (com.lapism:searchview, not served
// here): keeps the searched texts, newest date per text, in a small SQLite table, which the
// SearchAdapter lists.
package com.lapism.searchview.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lapism.searchview.widget.SearchItem;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryTable {

    private static final String DATABASE_NAME = "searchViewHistory.db";
    private static final String TABLE = "search_history";
    private static final String COLUMN_TEXT = "_text";
    private static final String COLUMN_DATE = "_insert_date";

    private final SQLiteOpenHelper helper;

    public SearchHistoryTable(Context context) {
        helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_TEXT + " TEXT NOT NULL UNIQUE, " + COLUMN_DATE + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void addItem(SearchItem item) {
        CharSequence text = item.getTitle();
        if (text == null || TextUtils.getTrimmedLength(text) == 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_TEXT, text.toString().trim());
        values.put(COLUMN_DATE, System.currentTimeMillis());
        try {
            helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            helper.close();
        }
    }

    /** The searched texts, newest first, as items with the history icon. */
    public List<SearchItem> getAllItems(Context context) {
        List<SearchItem> items = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{COLUMN_TEXT}, null, null,
                null, null, COLUMN_DATE + " DESC")) {
            while (cursor.moveToNext()) {
                SearchItem item = new SearchItem(context);
                item.setIcon1Resource(android.R.drawable.ic_menu_recent_history);
                item.setTitle(cursor.getString(0));
                items.add(item);
            }
        } finally {
            helper.close();
        }
        return items;
    }
}

package com.garrivia.chickenfree.SqliteClasses;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database and its schema. Every store of the app (recipes, favourites,
 * collections, followed and offline categories, search words, shopping list, meal planner) works
 * on this database through the one helper instance of the running application.
 */
public class DB_Sqlite_Helper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "cookbook.db";
    private static final int DATABASE_VERSION = 1;

    private static final String[] TABLES = {
            // home page JSON per language, with the server's version of it
            "CREATE TABLE home (lang TEXT PRIMARY KEY, version TEXT, json TEXT)",
            // categories of the home data: database name, display name, recipe codes
            "CREATE TABLE categories (dbname TEXT PRIMARY KEY, name TEXT, recipelist TEXT)",
            // recipes; import_source is set for imported recipes (forks)
            "CREATE TABLE recipes (code TEXT PRIMARY KEY, name TEXT, ingredients TEXT, directions TEXT,"
                    + " img TEXT, duration TEXT, servings TEXT, calorie TEXT, import_source TEXT)",
            // favourite state per recipe code; synced = 0 until the server has it
            "CREATE TABLE favourites (code TEXT PRIMARY KEY, favstatus INTEGER, synced INTEGER, time INTEGER)",
            // full recipe lists of categories kept for offline use, per type, language and page
            "CREATE TABLE more_recipes (dbname TEXT, type TEXT, lang TEXT, page INTEGER, name TEXT,"
                    + " recipelist TEXT, topchips TEXT, PRIMARY KEY (dbname, type, lang, page))",
            // categories made available offline, with the picture and date of the download
            "CREATE TABLE offline_cats (dbname TEXT PRIMARY KEY, name TEXT, img TEXT, date TEXT)",
            // followed categories
            "CREATE TABLE following (dbname TEXT PRIMARY KEY, name TEXT)",
            // the user's collections; img is a picture URL or a drawable name
            "CREATE TABLE collections (name TEXT PRIMARY KEY, img TEXT, created TEXT)",
            // recipes in collections
            "CREATE TABLE collection_recipes (collection TEXT, code TEXT, name TEXT, img TEXT,"
                    + " added_time TEXT, PRIMARY KEY (collection, code))",
            // per recipe code: whether its collection memberships are on the server yet
            "CREATE TABLE collection_sync (code TEXT PRIMARY KEY, added_time TEXT, synced INTEGER)",
            // in-app purchase screen data per language
            "CREATE TABLE inapp (lang TEXT PRIMARY KEY, json TEXT)",
            // splash messages already shown
            "CREATE TABLE splash_messages (message TEXT PRIMARY KEY)",
            // push messages shown (key: message and day), with the link each opens
            "CREATE TABLE push_messages (message TEXT PRIMARY KEY, url TEXT, time INTEGER)",
            // search suggestions from the server
            "CREATE TABLE search_keywords (keyword TEXT)",
            // shopping list: one row per ingredient of a recipe; flag "1" = bought
            "CREATE TABLE shopping_list (id INTEGER PRIMARY KEY AUTOINCREMENT, ingredient TEXT,"
                    + " recipe TEXT, code TEXT, flag TEXT)",
            // meal planner: plan (meal) name, dish, code, date (dd-MM-yyyy), time (HH:mm), picture
            "CREATE TABLE mealplans (id INTEGER PRIMARY KEY AUTOINCREMENT, plan TEXT, name TEXT,"
                    + " code TEXT, date TEXT, time TEXT, img TEXT)"
    };

    private static final String[] TABLE_NAMES = {"home", "categories", "recipes", "favourites",
            "more_recipes", "offline_cats", "following", "collections", "collection_recipes",
            "collection_sync", "inapp", "splash_messages", "push_messages", "search_keywords",
            "shopping_list", "mealplans"};

    private static DB_Sqlite_Helper instance;
    private final Context appContext;

    private DB_Sqlite_Helper(Context appContext) {
        super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.appContext = appContext;
    }

    /** The helper of the running application. */
    public static synchronized DB_Sqlite_Helper getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) {
            instance = new DB_Sqlite_Helper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL(table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLE_NAMES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }
}

package com.garrivia.chickenfree.SqliteClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import java.util.ArrayList;

/**
 * The user's recipe collections. Each change to the collections of a recipe marks that recipe
 * unsynced until the server has taken its new collection list.
 */
public class DB_Sqlite_Operations_Collections extends DB_Sqlite_Store {

    public DB_Sqlite_Operations_Collections(Context context) {
        super(context);
    }

    /**
     * The collections in the order they were made, each with its recipe count and cover (the
     * picture of its latest recipe, or its own picture or drawable name). withEmpty false leaves
     * out collections without recipes. With a recipe code, the collections holding that recipe
     * come first.
     */
    public ArrayList<Collection> readAllCollections(boolean withEmpty, String code) {
        ArrayList<Collection> collections = new ArrayList<>();
        String sql = "SELECT c.name, c.img,"
                + " (SELECT COUNT(*) FROM collection_recipes r WHERE r.collection = c.name),"
                + " (SELECT r.img FROM collection_recipes r WHERE r.collection = c.name ORDER BY r.rowid DESC LIMIT 1),"
                + " (SELECT COUNT(*) FROM collection_recipes r WHERE r.collection = c.name AND r.code = ?) AS holds"
                + " FROM collections c ORDER BY holds DESC, c.rowid";
        try (Cursor cursor = db().rawQuery(sql, new String[]{code == null ? "" : code})) {
            while (cursor.moveToNext()) {
                int count = cursor.getInt(2);
                if (!withEmpty && count == 0) {
                    continue;
                }
                Collection collection = new Collection();
                collection.setName(cursor.getString(0));
                String cover = cursor.getString(3);
                collection.setImgUrl(cover != null && !cover.isEmpty() ? cover : cursor.getString(1));
                collection.setDeeplink("thecookbk.com/collections/" + collection.getName());
                collection.setRecipeCount(count);
                if (collection.getImgUrl() != null && !collection.getImgUrl().isEmpty()) {
                    collection.setImgResource(context.getResources().getIdentifier(collection.getImgUrl(), "drawable", context.getPackageName()));
                }
                collections.add(collection);
            }
        }
        return collections;
    }

    /** The recipes of the collection, latest added first. */
    public ArrayList<Recipe> readCollectionRecipes(String collectionName) {
        ArrayList<Recipe> recipes = new ArrayList<>();
        try (Cursor cursor = db().rawQuery("SELECT code, name, img FROM collection_recipes WHERE collection = ? ORDER BY rowid DESC",
                new String[]{collectionName})) {
            while (cursor.moveToNext()) {
                Recipe recipe = new Recipe();
                recipe.setShortCode(cursor.getString(0));
                recipe.setShort_code_original(cursor.getString(0));
                recipe.setRecipeName(cursor.getString(1));
                recipe.setImgUrl(cursor.getString(2));
                recipes.add(recipe);
            }
        }
        return recipes;
    }

    /** The names of all collections. */
    public ArrayList<String> getAllCollectionNames() {
        return strings("SELECT name FROM collections ORDER BY rowid", new String[0]);
    }

    /** The number of recipe entries over all collections (a recipe in two collections counts twice). */
    public int getAllRecipeCount() {
        try (Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM collection_recipes", null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /** The names of the collections holding the recipe. */
    public ArrayList<String> getCollectionsofRecipe(String code) {
        return strings("SELECT collection FROM collection_recipes WHERE code = ? ORDER BY rowid", new String[]{code});
    }

    /** When the collections of the recipe last changed, or "0". */
    public String getAddedTimeCollectionsofRecipe(String code) {
        try (Cursor cursor = db().rawQuery("SELECT added_time FROM collection_sync WHERE code = ?", new String[]{code})) {
            return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "0";
        }
    }

    /** A recipe code whose collection changes the server has not taken yet, or "" when none. */
    public String getUnsyncedRecipes() {
        try (Cursor cursor = db().rawQuery("SELECT code FROM collection_sync WHERE synced = 0 ORDER BY rowid LIMIT 1", null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }

    /** Marks the collections of the recipe as taken by the server. */
    public void insertSyncedCollections(String collectionName, String code) {
        ContentValues values = new ContentValues();
        values.put("synced", 1);
        db().update("collection_sync", values, "code = ?", new String[]{code});
    }

    /** Makes a new collection holding the recipe. */
    public void insertCollection(Collection collection, String img, String code, String name, String time) {
        SQLiteDatabase db = db();
        putCollection(db, collection.getName(), img, time);
        insertRecipeToCollection(collection.getName(), code, img, name, time);
    }

    public void insertRecipeToCollection(String collectionName, String code, String img, String name, String time) {
        SQLiteDatabase db = db();
        putCollection(db, collectionName, img, time);
        ContentValues values = new ContentValues();
        values.put("collection", collectionName);
        values.put("code", code);
        values.put("name", name);
        values.put("img", img);
        values.put("added_time", time);
        db.insertWithOnConflict("collection_recipes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        markChanged(db, code, time, 0);
    }

    public void deleteRecipeFromCollection(String collectionName, String code) {
        SQLiteDatabase db = db();
        db.delete("collection_recipes", "collection = ? AND code = ?", new String[]{collectionName, code});
        markChanged(db, code, String.valueOf(System.currentTimeMillis()), 0);
    }

    public void deleteRecipeFromAllCollections(String code) {
        SQLiteDatabase db = db();
        db.delete("collection_recipes", "code = ?", new String[]{code});
        markChanged(db, code, String.valueOf(System.currentTimeMillis()), 0);
    }

    /**
     * Adds the server's collection entries (each recipe carries its comma-joined collection names
     * and added time) and the default collections (names with their drawable names). Entries
     * already stored stay as they are. Returns the number of recipe entries added.
     */
    public int insertBatchCollections(ArrayList<Recipe> recipes, String[] defaultNames, String[] defaultResources) {
        int inserted = 0;
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (int i = 0; i < defaultNames.length; i++) {
                putCollection(db, defaultNames[i], i < defaultResources.length ? defaultResources[i] : "", "0");
            }
            for (Recipe recipe : recipes) {
                if (recipe.getCollectionsList() == null) {
                    continue;
                }
                for (String collectionName : recipe.getCollectionsList().split(",")) {
                    collectionName = collectionName.trim();
                    if (collectionName.isEmpty()) {
                        continue;
                    }
                    putCollection(db, collectionName, recipe.getImgUrl(), recipe.getAdded_on_collections());
                    ContentValues values = new ContentValues();
                    values.put("collection", collectionName);
                    values.put("code", recipe.getShortCode());
                    values.put("name", recipe.getRecipeName());
                    values.put("img", recipe.getImgUrl());
                    values.put("added_time", recipe.getAdded_on_collections());
                    if (db.insertWithOnConflict("collection_recipes", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                        inserted++;
                    }
                }
                ContentValues sync = new ContentValues();
                sync.put("code", recipe.getShortCode());
                sync.put("added_time", recipe.getAdded_on_collections());
                sync.put("synced", 1);
                db.insertWithOnConflict("collection_sync", null, sync, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return inserted;
    }

    private static void putCollection(SQLiteDatabase db, String name, String img, String time) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("img", img);
        values.put("created", time);
        db.insertWithOnConflict("collections", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    private static void markChanged(SQLiteDatabase db, String code, String time, int synced) {
        ContentValues values = new ContentValues();
        values.put("code", code);
        values.put("added_time", time);
        values.put("synced", synced);
        db.insertWithOnConflict("collection_sync", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private ArrayList<String> strings(String sql, String[] args) {
        ArrayList<String> list = new ArrayList<>();
        try (Cursor cursor = db().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        }
        return list;
    }
}

package com.garrivia.chickenfree.SqliteClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * The recipe store: the home page per language, its categories, the recipes, the favourites and
 * the full recipe lists of categories kept offline.
 */
public class DB_Sqlite_Operations extends DB_Sqlite_Store {

    private static final String RECIPE_COLUMNS =
            "code, name, ingredients, directions, img, duration, servings, calorie, import_source";

    /** The codes, comma-joined, of the heroes last saved that have no stored recipe. */
    public String missingHeroes = "";

    public DB_Sqlite_Operations(Context context) {
        super(context);
    }

    /** Keeps the home JSON of a language with its version, replacing the one stored before. */
    public void insertHome(JSONObject home, String version, String lang) {
        ContentValues values = new ContentValues();
        values.put("lang", lang);
        values.put("version", version);
        values.put("json", home.toString());
        db().insertWithOnConflict("home", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored home JSON of the language, or null when there is none. */
    public String selectHomeJson(String lang) {
        return selectHomeColumn("json", lang);
    }

    /** The version of the stored home JSON of the language, or null when there is none. */
    public String selectCurrentVersion(String lang) {
        return selectHomeColumn("version", lang);
    }

    private String selectHomeColumn(String column, String lang) {
        try (Cursor cursor = db().rawQuery("SELECT " + column + " FROM home WHERE lang = ?", new String[]{lang})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** Forgets the stored home pages of all languages and their categories. */
    public void clearHome() {
        SQLiteDatabase db = db();
        db.delete("home", null, null);
        db.delete("categories", null, null);
    }

    /**
     * The database name of the stored category that has this database name or display name; the
     * given value when no stored category has it.
     */
    public String resolveCategory(String category) {
        try (Cursor cursor = db().rawQuery("SELECT dbname FROM categories WHERE dbname = ? OR name = ? LIMIT 1",
                new String[]{category, category})) {
            return cursor.moveToFirst() ? cursor.getString(0) : category;
        }
    }

    /** Stores the categories (database name, name, recipe codes), replacing earlier copies. */
    public void insertCategory(ArrayList<Category> categories) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Category category : categories) {
                ContentValues values = new ContentValues();
                values.put("dbname", category.getDbname());
                values.put("name", category.getName());
                values.put("recipelist", category.getRecipelist());
                db.insertWithOnConflict("categories", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The stored categories with the given database names, in that order, each with those of its
     * recipes that are stored. Names not stored are left out.
     */
    public ArrayList<Category> selectCategories(ArrayList<String> dbnames) {
        ArrayList<Category> categories = new ArrayList<>();
        for (String dbname : dbnames) {
            try (Cursor cursor = db().rawQuery("SELECT dbname, name, recipelist FROM categories WHERE dbname = ?",
                    new String[]{dbname})) {
                if (!cursor.moveToFirst()) {
                    continue;
                }
                Category category = new Category();
                category.setDbname(cursor.getString(0));
                category.setName(cursor.getString(1));
                category.setRecipelist(cursor.getString(2));
                ArrayList<Recipe> recipes = new ArrayList<>();
                for (String code : codes(category.getRecipelist())) {
                    Recipe recipe = selectRecipe(code);
                    if (recipe != null) {
                        recipes.add(recipe);
                    }
                }
                category.setRecipeArraylist(recipes);
                if (!recipes.isEmpty()) {
                    category.setImgUrl(recipes.get(0).getImgUrl());
                }
                categories.add(category);
            }
        }
        return categories;
    }

    /** Stores the recipes, replacing stored recipes with the same code. */
    public void insertRecipe(ArrayList<Recipe> recipes) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Recipe recipe : recipes) {
                db.insertWithOnConflict("recipes", null, recipeValues(recipe), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The stored recipe with the code, or null. */
    public Recipe selectRecipe(String code) {
        try (Cursor cursor = db().rawQuery("SELECT " + RECIPE_COLUMNS + " FROM recipes WHERE code = ?", new String[]{code})) {
            return cursor.moveToFirst() ? recipe(cursor) : null;
        }
    }

    /** Up to count stored recipes, picked at random. */
    public ArrayList<Recipe> selectRandomRecipes(int count) {
        return recipes("SELECT " + RECIPE_COLUMNS + " FROM recipes ORDER BY RANDOM() LIMIT ?",
                new String[]{String.valueOf(count)});
    }

    /**
     * The codes of the list that have no stored recipe, comma-joined in list order without
     * repeats (the form the recipes request takes as its page). Empty when all are stored.
     */
    public String selectMissingRecipes(ArrayList<String> codes) {
        LinkedHashSet<String> missing = new LinkedHashSet<>();
        for (String code : codes) {
            if (code == null || code.isEmpty()) {
                continue;
            }
            try (Cursor cursor = db().rawQuery("SELECT 1 FROM recipes WHERE code = ?", new String[]{code})) {
                if (!cursor.moveToFirst()) {
                    missing.add(code);
                }
            }
        }
        return TextUtils.join(",", missing);
    }

    /**
     * Takes the codes of the home's recipes (its heroes); those that no stored recipe has are
     * kept in missingHeroes until the home's recipes are fetched.
     */
    public void saveHeroes(ArrayList<String> codes) {
        missingHeroes = selectMissingRecipes(codes);
    }

    /** Ends the store's work on the home: the same as close. */
    public void commit() {
        close();
    }

    /** Keeps the scaled ingredients and servings of a stored recipe. */
    public void updateIngredientsServings(String ingredients, String servings, String code) {
        ContentValues values = new ContentValues();
        values.put("ingredients", ingredients);
        values.put("servings", servings);
        db().update("recipes", values, "code = ?", new String[]{code});
    }

    /** Keeps the full recipe list (and top chips) of a category page for offline use. */
    public void insertMoreRecipes(Category category, String type, String lang, int page) {
        ContentValues values = new ContentValues();
        values.put("dbname", category.getDbname());
        values.put("type", type);
        values.put("lang", lang);
        values.put("page", page);
        values.put("name", category.getName());
        values.put("recipelist", category.getRecipelist_extended());
        values.put("topchips", category.getTopChips());
        db().insertWithOnConflict("more_recipes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The recipes of a category kept offline (its full list of page 0 of type "category"): the
     * stored recipe where there is one, else the recipe as the list carries it. Empty when the
     * category was never kept.
     */
    public ArrayList<Recipe> selectCategoryRecipes(String dbname) {
        ArrayList<Recipe> recipes = new ArrayList<>();
        String list;
        try (Cursor cursor = db().rawQuery("SELECT recipelist FROM more_recipes WHERE dbname = ? AND type = 'category'"
                + " AND page = 0 ORDER BY rowid DESC LIMIT 1", new String[]{dbname})) {
            if (!cursor.moveToFirst() || cursor.getString(0) == null) {
                return recipes;
            }
            list = cursor.getString(0);
        }
        try {
            JSONArray array = new JSONArray(list);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                String code = item != null ? item.optString("id", "") : array.optString(i);
                Recipe recipe = selectRecipe(code);
                if (recipe == null && item != null) {
                    recipe = new Recipe();
                    recipe.setShortCode(code);
                    recipe.setShort_code_original(code);
                    recipe.setRecipeName(item.optString("name", ""));
                    recipe.setImgUrl(item.optString("img", ""));
                    recipe.setDuration(item.optString("duration", ""));
                    recipe.setServings(item.optString("serves", ""));
                    recipe.setCalorieValue(item.optString("calorie", ""));
                }
                if (recipe != null) {
                    recipes.add(recipe);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recipes;
    }

    /** The imported recipes (forks), latest first, from the given offset on. */
    public ArrayList<Recipe> selectForks(int offset) {
        return recipes("SELECT " + RECIPE_COLUMNS + " FROM recipes WHERE import_source IS NOT NULL AND import_source != ''"
                + " ORDER BY rowid DESC LIMIT -1 OFFSET ?", new String[]{String.valueOf(offset)});
    }

    /**
     * Sets the favourite state (1 favourite, 0 not) of the recipe and whether the server has it
     * (synced 1) or not yet (0). A recipe not stored yet is stored with what it carries.
     */
    public void insertFavourite(Recipe recipe, int favstatus, int synced) {
        SQLiteDatabase db = db();
        db.insertWithOnConflict("recipes", null, recipeValues(recipe), SQLiteDatabase.CONFLICT_IGNORE);
        putFavourite(db, recipe.getShortCode(), favstatus, synced);
    }

    /** insertFavourite for a list of recipe codes. */
    public void insertFavouriteBatch(ArrayList<String> codes, int favstatus, int synced) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (String code : codes) {
                putFavourite(db, code, favstatus, synced);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void putFavourite(SQLiteDatabase db, String code, int favstatus, int synced) {
        ContentValues values = new ContentValues();
        values.put("code", code);
        values.put("favstatus", favstatus);
        values.put("synced", synced);
        values.put("time", System.currentTimeMillis());
        db.insertWithOnConflict("favourites", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean isFavourited(Recipe recipe) {
        try (Cursor cursor = db().rawQuery("SELECT 1 FROM favourites WHERE code = ? AND favstatus = 1",
                new String[]{recipe.getShortCode()})) {
            return cursor.moveToFirst();
        }
    }

    /** The stored favourite recipes, latest first, from the given offset on. */
    public ArrayList<Recipe> selectFavourites(int offset) {
        return recipes("SELECT r.code, r.name, r.ingredients, r.directions, r.img, r.duration, r.servings,"
                        + " r.calorie, r.import_source FROM favourites f JOIN recipes r ON r.code = f.code"
                        + " WHERE f.favstatus = 1 ORDER BY f.time DESC LIMIT -1 OFFSET ?",
                new String[]{String.valueOf(offset)});
    }

    public int getTotalFavCount() {
        return count("SELECT COUNT(*) FROM favourites WHERE favstatus = 1", new String[0]);
    }

    /** The number of imported recipes (forks). */
    public int getTotalForkCount() {
        return count("SELECT COUNT(*) FROM recipes WHERE import_source IS NOT NULL AND import_source != ''", new String[0]);
    }

    /** Comma-joined codes whose favourite state favstatus is not on the server yet. */
    public String selectFavouritesToSync(int favstatus) {
        ArrayList<String> codes = new ArrayList<>();
        try (Cursor cursor = db().rawQuery("SELECT code FROM favourites WHERE favstatus = ? AND synced = 0",
                new String[]{String.valueOf(favstatus)})) {
            while (cursor.moveToNext()) {
                codes.add(cursor.getString(0));
            }
        }
        return TextUtils.join(",", codes);
    }

    /** Marks the favourite states favstatus as being on the server. */
    public void insertSyncedFavourites(int favstatus) {
        ContentValues values = new ContentValues();
        values.put("synced", 1);
        db().update("favourites", values, "favstatus = ? AND synced = 0", new String[]{String.valueOf(favstatus)});
    }

    private int count(String sql, String[] args) {
        try (Cursor cursor = db().rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    private ArrayList<Recipe> recipes(String sql, String[] args) {
        ArrayList<Recipe> recipes = new ArrayList<>();
        try (Cursor cursor = db().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                recipes.add(recipe(cursor));
            }
        }
        return recipes;
    }

    private static Recipe recipe(Cursor cursor) {
        Recipe recipe = new Recipe();
        recipe.setShortCode(cursor.getString(0));
        recipe.setShort_code_original(cursor.getString(0));
        recipe.setRecipeName(cursor.getString(1));
        recipe.setIngredients(cursor.getString(2));
        recipe.setDirectionsJobj(cursor.getString(3));
        recipe.setImgUrl(cursor.getString(4));
        recipe.setDuration(cursor.getString(5));
        recipe.setServings(cursor.getString(6));
        recipe.setCalorieValue(cursor.getString(7));
        recipe.setImportSource(cursor.getString(8));
        return recipe;
    }

    private static ContentValues recipeValues(Recipe recipe) {
        ContentValues values = new ContentValues();
        values.put("code", recipe.getShortCode());
        values.put("name", recipe.getRecipeName());
        values.put("ingredients", recipe.getIngredients());
        values.put("directions", recipe.getDirectionsJobj());
        values.put("img", recipe.getImgUrl());
        values.put("duration", recipe.getDuration());
        values.put("servings", recipe.getServings());
        values.put("calorie", recipe.getCalorieValue());
        values.put("import_source", recipe.getImportSource());
        return values;
    }

    /** Recipe codes of a category: a JSON array or a comma-joined list. */
    private static ArrayList<String> codes(String recipelist) {
        ArrayList<String> codes = new ArrayList<>();
        if (recipelist == null || recipelist.trim().isEmpty()) {
            return codes;
        }
        if (recipelist.trim().startsWith("[")) {
            try {
                JSONArray array = new JSONArray(recipelist);
                for (int i = 0; i < array.length(); i++) {
                    codes.add(array.optString(i));
                }
                return codes;
            } catch (Exception e) {
                // read as a comma-joined list below
            }
        }
        for (String code : recipelist.split(",")) {
            if (!code.trim().isEmpty()) {
                codes.add(code.trim());
            }
        }
        return codes;
    }
}

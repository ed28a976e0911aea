package com.garrivia.chickenfree.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Helper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The shopping list: ingredients of recipes, each with a bought flag. */
public class CommentsDataSource {

    private final DB_Sqlite_Helper dbHelper;
    private SQLiteDatabase database;

    public CommentsDataSource(Context context) {
        dbHelper = DB_Sqlite_Helper.getInstance(context);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        database = null;
    }

    private SQLiteDatabase db() {
        return database != null && database.isOpen() ? database : dbHelper.getWritableDatabase();
    }

    /** Adds an ingredient of a recipe to the list, not bought yet. */
    public void createComment(String ingredient, String recipe, String code) {
        ContentValues values = new ContentValues();
        values.put("ingredient", ingredient);
        values.put("recipe", recipe);
        values.put("code", code);
        values.put("flag", "0");
        db().insert("shopping_list", null, values);
    }

    public void deleteComment(String recipe, String ingredient) {
        db().delete("shopping_list", "recipe = ? AND ingredient = ?", new String[]{recipe, ingredient});
    }

    /** Removes the recipe and all its ingredients from the list. */
    public void deleteAllComments(String recipe) {
        db().delete("shopping_list", "recipe = ?", new String[]{recipe});
    }

    /** Empties the list. */
    public void deleteAll() {
        db().delete("shopping_list", null, null);
    }

    /** Sets the bought flag ("1" or "0") of an ingredient of a recipe. */
    public void updateIngredientFlag(String recipe, String ingredient, String flag) {
        ContentValues values = new ContentValues();
        values.put("flag", flag);
        db().update("shopping_list", values, "recipe = ? AND ingredient = ?", new String[]{recipe, ingredient});
    }

    public boolean checkRecipeInShoppingList(String recipe) {
        try (Cursor cursor = db().rawQuery("SELECT 1 FROM shopping_list WHERE recipe = ?", new String[]{recipe})) {
            return cursor.moveToFirst();
        }
    }

    /** True when the ingredient of the recipe is on the list. */
    public boolean checkDuplicate(String ingredient, String recipe) {
        try (Cursor cursor = db().rawQuery("SELECT 1 FROM shopping_list WHERE ingredient = ? AND recipe = ?",
                new String[]{ingredient, recipe})) {
            return cursor.moveToFirst();
        }
    }

    /** The list, one entry per recipe in the order the recipes were added. */
    public List<Comment> getAllComments() {
        Map<String, String[]> recipes = new LinkedHashMap<>();
        try (Cursor cursor = db().rawQuery("SELECT recipe, code, ingredient, flag FROM shopping_list ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                String recipe = cursor.getString(0);
                String[] entry = recipes.get(recipe);
                if (entry == null) {
                    recipes.put(recipe, new String[]{cursor.getString(1), cursor.getString(2), cursor.getString(3)});
                } else {
                    entry[1] = entry[1] + "," + cursor.getString(2);
                    entry[2] = entry[2] + "," + cursor.getString(3);
                }
            }
        }
        List<Comment> comments = new ArrayList<>();
        for (Map.Entry<String, String[]> recipe : recipes.entrySet()) {
            String[] entry = recipe.getValue();
            comments.add(new Comment(recipe.getKey(), entry[0], entry[1], entry[2]));
        }
        return comments;
    }
}

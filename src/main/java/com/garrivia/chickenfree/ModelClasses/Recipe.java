package com.garrivia.chickenfree.ModelClasses;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A recipe as the server sends it and the local database keeps it.
 * <p>
 * Text formats: ingredients is a JSON array of strings (plain text with one ingredient per line is
 * read too). directions is a JSON array of steps, or a JSON object whose "directions" (or "steps")
 * array holds the steps and whose other keys carry the recipe's details: rating, favcount and the
 * cocktail values (strength, origin, pot_size, baking_methods, diet_type, cooking_difficulty,
 * cooking_temperature, description, equipment). calorie is a plain value, or a JSON object with
 * cal, prot, fat and carb.
 */
public class Recipe implements Serializable {

    private String shortCode;
    /** The code collections store; a cached copy carries "-fork". */
    private String short_code_original;
    private String recipeName;
    private String ingredients;
    private String directionsJobj;
    private String imgUrl;
    private String duration;
    private String servings;
    private String calorieValue;
    /** Source URL of an imported recipe (a fork); empty for the app's own recipes. */
    private String importSource;
    private String added_on_collections;
    /** Comma-joined names of the collections holding the recipe. */
    private String collectionsList;
    private String type;
    private String mPopInAdString;
    /** The recipe's attributes ("attr" of the attributes request), JSON object text. */
    private String infoJsonArray;

    public String getShortCode() {
        return shortCode;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    public String getShort_code_original() {
        return short_code_original;
    }

    public void setShort_code_original(String short_code_original) {
        this.short_code_original = short_code_original;
    }

    public String getRecipeName() {
        return recipeName;
    }

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    public String getIngredients() {
        return ingredients;
    }

    public void setIngredients(String ingredients) {
        this.ingredients = ingredients;
    }

    public String getDirectionsJobj() {
        return directionsJobj;
    }

    public void setDirectionsJobj(String directionsJobj) {
        this.directionsJobj = directionsJobj;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /** The recipe's picture for small views; the server sends one image per recipe. */
    public String getThumb_url() {
        return imgUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getServings() {
        return servings;
    }

    public void setServings(String servings) {
        this.servings = servings;
    }

    public String getCalorieValue() {
        return calorieValue;
    }

    public void setCalorieValue(String calorieValue) {
        this.calorieValue = calorieValue;
    }

    public String getImportSource() {
        return importSource;
    }

    public void setImportSource(String importSource) {
        this.importSource = importSource;
    }

    public String getAdded_on_collections() {
        return added_on_collections;
    }

    public void setAdded_on_collections(String added_on_collections) {
        this.added_on_collections = added_on_collections;
    }

    public String getCollectionsList() {
        return collectionsList;
    }

    public void setCollectionsList(String collectionsList) {
        this.collectionsList = collectionsList;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getmPopInAdString() {
        return mPopInAdString;
    }

    public void setmPopInAdString(String mPopInAdString) {
        this.mPopInAdString = mPopInAdString;
    }

    /** The attributes as a JSON object, or null when none are set or they do not parse. */
    public JSONObject getInfoJsonArray() {
        try {
            return infoJsonArray == null ? null : new JSONObject(infoJsonArray);
        } catch (Exception e) {
            return null;
        }
    }

    public void setInfoJsonArray(String infoJsonArray) {
        this.infoJsonArray = infoJsonArray;
    }

    public ArrayList<String> getIngredientsArrayList() {
        return toList(ingredients);
    }

    public ArrayList<String> getDirectionsArrayList() {
        JSONObject details = details();
        if (details != null) {
            JSONArray steps = details.optJSONArray("directions");
            if (steps == null) {
                steps = details.optJSONArray("steps");
            }
            return steps == null ? new ArrayList<String>() : toList(steps.toString());
        }
        return toList(directionsJobj);
    }

    /**
     * Takes the ingredient list the servings scaler returned for the given servings. Returns true
     * when the list has at least one ingredient; otherwise the recipe is left as it was.
     */
    public boolean setNewIngredientsServing(String newIngredients, int newServings) {
        if (toList(newIngredients).isEmpty()) {
            return false;
        }
        ingredients = newIngredients;
        servings = String.valueOf(newServings);
        return true;
    }

    public float getRating() {
        JSONObject details = details();
        return details == null ? 0f : (float) details.optDouble("rating", 0);
    }

    public String getFavcount() {
        return detail("favcount");
    }

    public String getCalValue() {
        JSONObject nutrition = nutrition();
        return nutrition == null ? calorieValue : nutrition.optString("cal", null);
    }

    public String getProtValue() {
        return nutrition("prot");
    }

    public String getFatValue() {
        return nutrition("fat");
    }

    public String getCarbValue() {
        return nutrition("carb");
    }

    public String getCocktailStrength() {
        return detail("strength");
    }

    public String getCocktailOrigin() {
        return detail("origin");
    }

    public String getCocktailpot_size() {
        return detail("pot_size");
    }

    public String getCocktailbaking_methods() {
        return detail("baking_methods");
    }

    public String getCocktaildiet_type() {
        return detail("diet_type");
    }

    public String getCocktailCooking_difficulty() {
        return detail("cooking_difficulty");
    }

    public String getCocktailcooking_temperature() {
        return detail("cooking_temperature");
    }

    public String getCocktailDescription() {
        return detail("description");
    }

    public String getCocktailEquipment() {
        return detail("equipment");
    }

    private JSONObject details() {
        return object(directionsJobj);
    }

    private String detail(String key) {
        JSONObject details = details();
        return details == null ? null : details.optString(key, null);
    }

    private JSONObject nutrition() {
        return object(calorieValue);
    }

    private String nutrition(String key) {
        JSONObject nutrition = nutrition();
        return nutrition == null ? null : nutrition.optString(key, null);
    }

    private static JSONObject object(String text) {
        if (text == null || !text.trim().startsWith("{")) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** A JSON array of strings, or plain text with one entry per line. */
    private static ArrayList<String> toList(String text) {
        ArrayList<String> list = new ArrayList<>();
        if (text == null || text.trim().isEmpty()) {
            return list;
        }
        if (text.trim().startsWith("[")) {
            try {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.optString(i));
                }
                return list;
            } catch (Exception e) {
                // not JSON: read as lines below
            }
        }
        for (String line : text.split("\n")) {
            if (!line.trim().isEmpty()) {
                list.add(line.trim());
            }
        }
        return list;
    }
}

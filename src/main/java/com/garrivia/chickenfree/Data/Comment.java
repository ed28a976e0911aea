package com.garrivia.chickenfree.Data;

/**
 * One recipe on the shopping list: its title, code, and its ingredients with their bought flags
 * ("1" bought, "0" not), each list comma-joined in the same order.
 */
public class Comment {

    private final String recipeTitle;
    private final String recipeId;
    private final String ingredients;
    private final String ingredientFlags;

    public Comment(String recipeTitle, String recipeId, String ingredients, String ingredientFlags) {
        this.recipeTitle = recipeTitle;
        this.recipeId = recipeId;
        this.ingredients = ingredients;
        this.ingredientFlags = ingredientFlags;
    }

    public String getRecipeTitle() {
        return recipeTitle;
    }

    public String getRecipeId() {
        return recipeId;
    }

    public String getIngredients() {
        return ingredients;
    }

    public String getIngredientFlags() {
        return ingredientFlags;
    }
}

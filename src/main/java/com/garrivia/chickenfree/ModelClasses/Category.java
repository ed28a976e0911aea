package com.garrivia.chickenfree.ModelClasses;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A recipe category: its database name (the server's category key), display name, image, the
 * codes of its recipes, and the display flags the home data carries.
 */
public class Category implements Serializable {

    private String dbname;
    private String name;
    private String imgUrl;
    /** Recipe codes of the category, as the server sends them. */
    private String recipelist;
    /** The full recipe list of a category downloaded for offline use (JSON text). */
    private String recipelist_extended;
    /** The category's top chips (JSON array text). */
    private String topChips;
    /** Recipe count label, for example "12 recipes". */
    private String count = "";
    private String displayType;
    /** Second line of a tile, for example the download date of an offline category. */
    private String subtitle;
    private boolean displayTextFalse = false;
    private boolean following = false;
    /** The category's recipes as read from the local database. */
    private ArrayList<Recipe> recipeArraylist = new ArrayList<>();

    public String getDbname() {
        return dbname;
    }

    public void setDbname(String dbname) {
        this.dbname = dbname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getRecipelist() {
        return recipelist;
    }

    public void setRecipelist(String recipelist) {
        this.recipelist = recipelist;
    }

    public String getRecipelist_extended() {
        return recipelist_extended;
    }

    public void setRecipelist_extended(String recipelist_extended) {
        this.recipelist_extended = recipelist_extended;
    }

    public String getTopChips() {
        return topChips;
    }

    public void setTopChips(String topChips) {
        this.topChips = topChips;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /** Who sees it (the server's premiumflag): empty or "all", "premium", "nonpremium", "nonadfree". */
    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    /** True when the home data says displayflag "false": the tile shows no text overlay. */
    public boolean isDisplayTextFalse() {
        return displayTextFalse;
    }

    public void setDisplayTextFalse(boolean displayTextFalse) {
        this.displayTextFalse = displayTextFalse;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public ArrayList<Recipe> getRecipeArraylist() {
        return recipeArraylist;
    }

    public void setRecipeArraylist(ArrayList<Recipe> recipeArraylist) {
        this.recipeArraylist = recipeArraylist;
    }
}

package com.garrivia.chickenfree.ModelClasses;

import java.io.Serializable;
import java.util.ArrayList;

/** A titled row of article banners on the home page; its database name is the row's link. */
public class BannerList implements Serializable {

    private String dbName;
    private String name;
    private String displayType;
    private boolean displayTextFalse = false;
    private ArrayList<Category> childCatArrayList = new ArrayList<>();

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Who sees it (the server's premiumflag): empty or "all", "premium", "nonpremium", "nonadfree". */
    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public boolean isDisplayTextFalse() {
        return displayTextFalse;
    }

    public void setDisplayTextFalse(boolean displayTextFalse) {
        this.displayTextFalse = displayTextFalse;
    }

    public ArrayList<Category> getChildCatArrayList() {
        return childCatArrayList;
    }

    public void setChildCatArrayList(ArrayList<Category> childCatArrayList) {
        this.childCatArrayList = childCatArrayList;
    }
}

package com.garrivia.chickenfree.ModelClasses;

import java.io.Serializable;

/** A home-page banner: it opens the category named by its database name. */
public class Banner implements Serializable {

    private String dbName;
    private String name;
    private String imgUrl;
    private String displayType;
    private boolean displayTextFalse = false;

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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /** Who sees it (the server's premiumflag): empty or "all", "premium", "nonpremium", "nonadfree". */
    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    /** True when the home data says displayflag "false": the banner shows no text. */
    public boolean isDisplayTextFalse() {
        return displayTextFalse;
    }

    public void setDisplayTextFalse(boolean displayTextFalse) {
        this.displayTextFalse = displayTextFalse;
    }
}

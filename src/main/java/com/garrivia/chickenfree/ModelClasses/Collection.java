package com.garrivia.chickenfree.ModelClasses;

/**
 * A user's recipe collection as shown on a tile: name, cover image (an image URL or the name of a
 * drawable), the link the tile opens and the number of recipes in it.
 */
public class Collection {

    private String name;
    private String imgUrl;
    private String deeplink;
    private int recipeCount = 0;
    /** Drawable id of the cover, when the cover is a drawable name that resolved. */
    private int imgResource = 0;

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

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public int getRecipeCount() {
        return recipeCount;
    }

    public void setRecipeCount(int recipeCount) {
        this.recipeCount = recipeCount;
    }

    public int getImgResource() {
        return imgResource;
    }

    public void setImgResource(int imgResource) {
        this.imgResource = imgResource;
    }
}

/*
 * A plain value holder for one diet plan from the stored diet list. It carries the texts and image
 * its card shows, plus the app name and database name it points to. Every field is set once in the
 * constructor and only read after that.
 */
package com.garrivia.chickenfree.Diet;

/** One diet plan of the diet list: what its card shows and the app and database it opens. */
public class DietItem {

    private final String name;
    private final String description;
    private final String keyWork;
    private final String imageUrl;
    private final String appName;
    private final String dbName;

    /**
     * The parameters follow the JSON keys that readDiets reads: name, description, keyword, image,
     * appname, dbname.
     */
    public DietItem(String name, String description, String keyWork, String imageUrl, String appName, String dbName) {
        this.name = name;
        this.description = description;
        this.keyWork = keyWork;
        this.imageUrl = imageUrl;
        this.appName = appName;
        this.dbName = dbName;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getKeyWork() {
        return keyWork;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getDbName() {
        return dbName;
    }
}

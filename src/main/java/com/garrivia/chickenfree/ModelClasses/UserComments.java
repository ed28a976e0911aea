package com.garrivia.chickenfree.ModelClasses;

import java.util.ArrayList;

/** The comments of a recipe: the server's total count and the comments received, by position. */
public class UserComments {

    private String total_count = "0";
    private final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<String> comments = new ArrayList<>();

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    /** Stores the comment of the given writer at the given position (0 = first). */
    public void setUserComment(String name, String comment, int position) {
        while (names.size() <= position) {
            names.add("");
            comments.add("");
        }
        names.set(position, name);
        comments.set(position, comment);
    }
}

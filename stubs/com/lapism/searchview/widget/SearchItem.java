// Stand-in for the lapism SearchView 2.x SearchItem (com.lapism:searchview, not served here):
// one suggestion, an icon and a title.
package com.lapism.searchview.widget;

import android.content.Context;

public class SearchItem {

    private int icon1Resource;
    private CharSequence title;

    public SearchItem(Context context) {
    }

    public int getIcon1Resource() {
        return icon1Resource;
    }

    public void setIcon1Resource(int icon1Resource) {
        this.icon1Resource = icon1Resource;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }
}

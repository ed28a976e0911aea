package com.garrivia.japaneseRecipesNew.util;

import android.content.Context;

/**
 * Keeps the push cache of the last push message in the package preferences.
 */
public class PushHelper {

    /**
     * Replaces the cached push state with the given value ("" clears it).
     */
    public static void resetPushState(Context context, String state) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("pushCache", state).apply();
    }
}

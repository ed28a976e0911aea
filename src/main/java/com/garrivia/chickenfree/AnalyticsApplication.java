package com.garrivia.chickenfree;

import android.app.Application;

import com.garrivia.chickenfree.Data.BaseValues;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/** The application: holds the one analytics tracker of the app. */
public class AnalyticsApplication extends Application {

    private Tracker tracker;

    /** The app's preferences are there before any screen starts, e.g. for a widget's worker. */
    @Override
    public void onCreate() {
        super.onCreate();
        BaseValues.prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
    }

    /** The app's tracker, made on first use. */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        }
        return tracker;
    }
}

/*
 * Turns Firebase Cloud Messaging data messages into app actions. Depending on the message, it
 * shows a notification now, schedules one through AlarmManager, cancels scheduled ones, reloads
 * home page data from the server, or refreshes remote ad and feature settings. onMessageReceived
 * reads the data map, builds the shared BaseValues object, opens its databases, then dispatches on
 * which key is present; showNotification, prefetchHome and cancelScheduledNotifications all rely
 * on that setup. The request codes of scheduled alarms are kept as one SharedPreferences string
 * under "nId", which scheduleNotification appends to and cancelScheduledNotifications parses and
 * clears. After dispatch, fetchAdConfig runs for each message whose handling did not throw.
 */
package com.garrivia.japaneseRecipesNew;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.core.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.garrivia.chickenfree.Activities.SplashScreen;
import com.garrivia.chickenfree.AnalyticsApplication;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.japaneseRecipesNew.util.PushHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.Random;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The system creates this service and calls onMessageReceived and onNewToken on it. The instance
 * fields below keep their values across messages only while the same service instance lives, so
 * appSettings and imageLoader are built lazily and reused.
 */
public class GCMIntentService extends FirebaseMessagingService {

    // setup instance variables
    BaseValues appSettings = null;
    /**
     * Set in onMessageReceived before appSettings is built, because the BaseValues constructor
     * takes it.
     */
    Tracker tracker;
    /**
     * Assigned from ImageLoader.getInstance() the first time an unscheduled deeplink push with an
     * image arrives. It stays null until then, and later image pushes reuse the same reference.
     */
    ImageLoader imageLoader;

    /**
     * Hands a fully built Notification to AlarmManager, to be broadcast to NotificationPublisher
     * at scheduleTime, given in epoch milliseconds because the alarm type is RTC_WAKEUP. The
     * random request code is recorded in preferences so cancelScheduledNotifications can rebuild a
     * matching PendingIntent later. Every failure is printed and swallowed, so callers never see
     * an exception from here.
     */
    private void scheduleNotification(Notification notification, long scheduleTime) {

        try {
            Intent notificationIntent = new Intent(this, NotificationPublisher.class);
            Random rand = new Random();
            // The request code ranges from 0 to 9999. A PendingIntent is identified by its request
            // code together with its intent, so a distinct code keeps this alarm separate from
            // alarms scheduled earlier.
            int id = rand.nextInt(10000);
            notificationIntent.putExtra("notification-id", 107);
            // The built Notification travels as a Parcelable extra, so the receiver can post it
            // without rebuilding anything.
            notificationIntent.putExtra("notification", notification);
            // With FLAG_UPDATE_CURRENT, if a PendingIntent with the same code and intent already
            // exists, its extras are replaced by the ones set above.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP wakes the device at the wall-clock time. From API 19 on, set() is
            // inexact, so the system may deliver the alarm somewhat later than scheduleTime while
            // batching alarms.
            alarmManager.set(AlarmManager.RTC_WAKEUP, scheduleTime, pendingIntent);

            // save id of this notification in SharedPref
            try {
                SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
                String pushNotifications = prefs.getString("nId", "");
                // Codes are joined with a "pushtime" prefix. For example, starting from "" and
                // scheduling codes 42 and then 7 leaves "pushtime42pushtime7", which
                // cancelScheduledNotifications later splits on "pushtime".
                pushNotifications += "pushtime" + id;
                // apply() writes asynchronously, so a read in the same process sees the new value
                // at once even before it reaches disk.
                prefs.edit().putString("nId", pushNotifications).apply();
                Log.e("notification scheduled", "id: " + id);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Logged only after the alarm and the bookkeeping, and in its own try, so an
                // analytics failure cannot undo either one.
                BaseValues.logAnalytics("Special Push Notification", "scheduled notification", "time " + scheduleTime, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests the remote ad and feature settings, answered on the calling thread, and applies
     * the response in the callback. Each setting is read in its own try block, so a missing or
     * malformed key leaves only that setting unchanged. On HTTP failure nothing changes.
     */
    private void fetchAdConfig(final Context context) {
        try {
            // The endpoint is stored Base64-encoded and decoded at runtime. prefetchHome decodes
            // the same value, so both requests go to one endpoint and differ only in their query.
            String key = "aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=";
            // "type=adcheck" selects the settings response. append_UrlParameters then adds the
            // common parameters that BaseValues builds for every request in this file.
            String url = new String(Base64.decode(key, Base64.DEFAULT)) + "?type=adcheck";
            // Needs appSettings to be non-null. Otherwise the NullPointerException is caught by
            // the outer catch and no request is made.
            url += appSettings.append_UrlParameters();

            AsyncHttpClient client = appSettings.get_syncObj();
            client.get(url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // Decodes with the platform default charset, which is UTF-8 on Android.
                        // Any parse error in the JSON below is caught by the outermost catch of
                        // this callback, and then no setting changes.
                        String response = new String(responseBody);
                        JSONObject json = new JSONObject(response);

                        // defaults used when the server sends no delays
                        int delayOffline = 11;
                        // These values are used for any delay the "ads" object lacks or cannot
                        // parse as an int.
                        int delayNetwork = 6;
                        try {
                            // Each delay is read as a string and then parsed. On Android, org.json
                            // getString also turns a JSON number into a string, so both "8" and 8
                            // give 8, while a value such as "eight" keeps the default.
                            delayOffline = Integer.parseInt(json.getJSONObject("ads").getString
                                    ("delayOffline"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            delayNetwork = Integer.parseInt(json.getJSONObject("ads").getString
                                    ("delayNetwork"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            // The argument order is network first, then offline. For example, if
                            // only delayNetwork is "4", the call becomes setAdDelays(4, 11) with
                            // the default offline delay.
                            BaseValues.setAdDelays(delayNetwork, delayOffline);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        try {
                            // Stored as the raw string, unlike the flags below, so whoever reads
                            // "fetchhome" interprets the value itself.
                            String fetchhome = json.getJSONObject("ads").getString("fetchHome");
                            BaseValues.prefs.edit().putString("fetchhome", fetchhome).apply();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        try {
                            String videosEnabled = json.getJSONObject("ads").getString("videosEnabled");
                            BaseValues.prefs.edit().putString("videosEnabled", videosEnabled).apply();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        try {
                            String starRating = json.getJSONObject("ads").getString("starRating");
                            // Three-state rule: only exactly "true" or "false" changes anything.
                            // Any other value, such as "TRUE", "1" or an empty string, leaves both
                            // the stored preference and the static field as they were. A JSON
                            // boolean comes through getString as "true" or "false" and so also
                            // counts.
                            if (!(starRating == null || starRating.isEmpty())) {
                                if (starRating.equals("true")) {
                                    BaseValues.prefs.edit().putBoolean("enableStarRating", true).apply();
                                    // Each flag is written twice. The preference survives a
                                    // process restart, and the static field changes behaviour in
                                    // the running process immediately.
                                    BaseValues.enableStarRating = true;
                                } else if (starRating.equals("false")) {
                                    BaseValues.prefs.edit().putBoolean("enableStarRating", false).apply();
                                    BaseValues.enableStarRating = false;
                                }
                            }
                        } catch (Exception ex) {
                        }

                        try {
                            String cache = json.getJSONObject("ads").getString("pushCaching");
                            if (!(cache == null || cache.isEmpty())) {
                                if (cache.equals("true")) {
                                    // The preference key is spelled "enablepushCaching", with a
                                    // lowercase p, which differs from the static field's name. Any
                                    // reader of the preference must use this exact spelling.
                                    BaseValues.prefs.edit().putBoolean("enablepushCaching", true).apply();
                                    BaseValues.enablePushCaching = true;
                                } else if (cache.equals("false")) {
                                    BaseValues.prefs.edit().putBoolean("enablepushCaching", false).apply();
                                    BaseValues.enablePushCaching = false;
                                }
                            }
                        } catch (Exception ex) {
                        }

                        try {
                            String nativeAd = json.getJSONObject("ads").getString("nativeAd");
                            if (!(nativeAd == null || nativeAd.isEmpty())) {
                                if (nativeAd.equals("true")) {
                                    BaseValues.prefs.edit().putBoolean("enableNativeAd", true).apply();
                                    BaseValues.enableNativeAd = true;
                                } else if (nativeAd.equals("false")) {
                                    BaseValues.prefs.edit().putBoolean("enableNativeAd", false).apply();
                                    BaseValues.enableNativeAd = false;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        try {
                            // The local name nativeAd is reused here for the "nativeAdHome" value.
                            // Each try block has its own scope, so this does not clash with the
                            // block above.
                            String nativeAd = json.getJSONObject("ads").getString("nativeAdHome");
                            if (!(nativeAd == null || nativeAd.isEmpty())) {
                                if (nativeAd.equals("true")) {
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdHome", true).apply();
                                    BaseValues.enableNativeAdHome = true;
                                } else if (nativeAd.equals("false")) {
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdHome", false).apply();
                                    BaseValues.enableNativeAdHome = false;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        //exit interstitial
                        try {
                            String enableExitInter = json.getJSONObject("ads").getString("enableExitInter");
                            if (!(enableExitInter == null || enableExitInter.isEmpty())) {
                                if (enableExitInter.equals("true")) {
                                    BaseValues.prefs.edit().putBoolean("enableExitInter", true).apply();
                                    BaseValues.enableExitInter = true;
                                } else if (enableExitInter.equals("false")) {
                                    BaseValues.prefs.edit().putBoolean("enableExitInter", false).apply();
                                    BaseValues.enableExitInter = false;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        //native ad category
                        try {
                            String nativeAdCategory = json.getJSONObject("ads").getString("nativeAdCategory");
                            if (!(nativeAdCategory == null || nativeAdCategory.isEmpty())) {
                                if (nativeAdCategory.equals("true")) {
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdCategory", true).apply();
                                    BaseValues.enableNativeAdCategory = true;
                                } else if (nativeAdCategory.equals("false")) {
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdCategory", false).apply();
                                    BaseValues.enableNativeAdCategory = false;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        //native ad recipe
                        try {
                            String nativeAdRecipe = json.getJSONObject("ads").getString("nativeAdRecipe");
                            if (!(nativeAdRecipe == null || nativeAdRecipe.isEmpty())) {
                                if (nativeAdRecipe.equals("true")) {
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdRecipe", true).apply();
                                    BaseValues.enableNativeAdRecipe = true;
                                } else if (nativeAdRecipe.equals("false")) {
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdRecipe", false).apply();
                                    BaseValues.enableNativeAdRecipe = false;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        //popin ad
                        try {
                            // The defaults make a missing "popinAd" object count as hidden,
                            // because isVisible stays "false" when the read throws.
                            String isVisible = "false", image = "", text = "", deeplink = "", packg = "";
                            try {
                                isVisible = json.getJSONObject("popinAd").getString("isVisible");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // Each field of the visible pop-in is read in its own try, so a
                            // missing text or package still lets image and deeplink through.
                            if (isVisible != null && !isVisible.isEmpty() && isVisible.equals("true")) {

                                try {
                                    image = json.getJSONObject("popinAd").getString("image");
                                } catch (JSONException e3) {
                                    e3.printStackTrace();
                                }

                                try {
                                    text = json.getJSONObject("popinAd").getString("text");
                                } catch (JSONException e3) {
                                    e3.printStackTrace();
                                }

                                try {
                                    deeplink = json.getJSONObject("popinAd").getString("deeplink");
                                } catch (JSONException e3) {
                                    e3.printStackTrace();
                                }

                                try {
                                    packg = json.getJSONObject("popinAd").getString("package");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // Both image and deeplink are required. If either is empty,
                                // nothing is stored and popinLoaded keeps whatever value it had
                                // before. Text and package are then saved even when empty.
                                if (image != null && deeplink != null && !image.isEmpty() && !deeplink.isEmpty()) {
                                    BaseValues.prefs.edit().putString("adDeeplink", deeplink).apply();
                                    BaseValues.prefs.edit().putString("adImg", image).apply();
                                    BaseValues.popinDeeplink = deeplink;
                                    BaseValues.popinImage = image;

                                    try {
                                        BaseValues.prefs.edit().putString("adPackage", packg).apply();
                                        BaseValues.popinPackage = packg;
                                    } catch (Exception exc) {
                                        exc.printStackTrace();
                                    }

                                    try {
                                        BaseValues.prefs.edit().putString("adText", text).apply();
                                        BaseValues.popinText = text;
                                    } catch (Exception exc) {
                                        exc.printStackTrace();
                                    }

                                    // Preloads the pop-in image into ImageLoader's caches.
                                    // popinLoaded becomes true only in onLoadingComplete; a
                                    // failure or cancellation leaves it unchanged.
                                    ImageLoader.getInstance().loadImage(BaseValues.popinImage, new ImageLoadingListener() {

                                        @Override
                                        public void onLoadingCancelled(String arg0, View arg1) {
                                        }

                                        @Override
                                        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                            try {
                                                BaseValues.popinLoaded = true;
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                                        }

                                        @Override
                                        public void onLoadingStarted(String arg0, View arg1) {
                                        }

                                    });
                                }
                            } else {
                                // Hiding the pop-in only clears popinLoaded. The stored
                                // adDeeplink, adImg, adPackage and adText values stay in
                                // preferences.
                                BaseValues.popinLoaded = false;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        //festival splash
                        try {
                            // As with the pop-in, a missing "festivalSplash" object counts as
                            // hidden, because isVisible keeps its default "false".
                            String isVisible = "false", image = "", text = "", appIcon = "", colour = "", startDate = "", endDate = "";
                            try {
                                isVisible = json.getJSONObject("festivalSplash").getString("isVisible");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            if (isVisible != null && !isVisible.isEmpty() && isVisible.equals("true")) {
                                try {
                                    // The festivalSplash preference is set to true before any
                                    // other field is read, so it stays true even if every later
                                    // field is missing.
                                    BaseValues.prefs.edit().putBoolean("festivalSplash", true).apply();
                                } catch (Exception exc) {
                                    exc.printStackTrace();
                                }

                                try {
                                    image = json.getJSONObject("festivalSplash").getString("image");
                                } catch (JSONException e3) {
                                    e3.printStackTrace();
                                }

                                try {
                                    text = json.getJSONObject("festivalSplash").getString("text");
                                } catch (JSONException e3) {
                                    e3.printStackTrace();
                                }

                                try {
                                    appIcon = json.getJSONObject("festivalSplash").getString("appIcon");
                                } catch (JSONException e3) {
                                    e3.printStackTrace();
                                }

                                try {
                                    colour = json.getJSONObject("festivalSplash").getString("colour");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                try {
                                    startDate = json.getJSONObject("festivalSplash").getString("startDate");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                try {
                                    endDate = json.getJSONObject("festivalSplash").getString("endDate");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // Every festival field is saved, even as an empty string when its
                                // key was missing. This overwrites any value stored earlier.
                                try {
                                    BaseValues.prefs.edit().putString("festivalAppIcon", appIcon).apply();
                                    BaseValues.festivalAppIcon = appIcon;
                                } catch (Exception exc) {
                                    exc.printStackTrace();
                                }

                                try {
                                    BaseValues.prefs.edit().putString("festivalImg", image).apply();
                                    BaseValues.festivalImage = image;
                                } catch (Exception exc) {
                                    exc.printStackTrace();
                                }

                                try {
                                    BaseValues.prefs.edit().putString("festivalColor", colour).apply();
                                    BaseValues.festivalColor = colour;
                                } catch (Exception exc) {
                                    exc.printStackTrace();
                                }

                                try {
                                    BaseValues.prefs.edit().putString("festivalText", text).apply();
                                    BaseValues.festivalText = text;
                                } catch (Exception exc) {
                                    exc.printStackTrace();
                                }

                                try {
                                    BaseValues.prefs.edit().putString("startDate", startDate).apply();
                                    BaseValues.festivalStart = startDate;
                                } catch (Exception exc) {
                                    exc.printStackTrace();
                                }

                                try {
                                    BaseValues.prefs.edit().putString("endDate", endDate).apply();
                                    BaseValues.festivalEnd = endDate;
                                } catch (Exception exc) {
                                    exc.printStackTrace();
                                }

                                // The image and the app icon share one festivalLoaded flag. It
                                // becomes true as soon as either one finishes loading, so a true
                                // flag does not mean both are cached.
                                if (BaseValues.festivalImage != null && !BaseValues.festivalImage.isEmpty()) {
                                    ImageLoader.getInstance().loadImage(BaseValues.festivalImage, new ImageLoadingListener() {

                                        @Override
                                        public void onLoadingCancelled(String arg0, View arg1) {
                                        }

                                        @Override
                                        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                            try {
                                                BaseValues.festivalLoaded = true;
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                                        }

                                        @Override
                                        public void onLoadingStarted(String arg0, View arg1) {
                                        }

                                    });
                                }

                                // Skipped when no app icon was sent. In that case only the image
                                // load can set festivalLoaded.
                                if (BaseValues.festivalAppIcon != null && !BaseValues.festivalAppIcon.isEmpty()) {
                                    ImageLoader.getInstance().loadImage(BaseValues.festivalAppIcon, new ImageLoadingListener() {

                                        @Override
                                        public void onLoadingCancelled(String arg0, View arg1) {
                                        }

                                        @Override
                                        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                            BaseValues.festivalLoaded = true;
                                        }

                                        @Override
                                        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                                        }

                                        @Override
                                        public void onLoadingStarted(String arg0, View arg1) {
                                        }

                                    });
                                }
                            } else {
                                // Hiding clears the in-memory flag and the preference together.
                                // The stored festival strings and dates are left as they were.
                                try {
                                    BaseValues.festivalLoaded = false;
                                    BaseValues.prefs.edit().putBoolean("festivalSplash", false).apply();
                                } catch (Exception exc) {
                                    exc.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a notification whose title is shortDesc and whose body is price, and shows it now or
     * schedules it. A push is suppressed when the same text was already recorded that day or when
     * the user turned push off. Each tap opens SplashScreen with the URL, message and tag as
     * extras. appSettings must already be set up for the dedupe step; if that step throws, the
     * push is not suppressed.
     */
    private void showNotification(Context context, String price, String URL, Bitmap bannerImage, String shortDesc, String priority, String callToAction, long scheduleTime, boolean cancelPrevious, String channel) {
        // A null or empty channel keeps "Others". On Android 8 and later, the system shows a
        // notification only if a channel with this id has been created.
        String channelID = "Others";
        try {
            if (channel != null && !channel.isEmpty()) {
                channelID = channel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean canDisplay = true;

        // want to show only one push per day per push text. Check if we have shown this push message from same day
        try {
            // DAY_OF_YEAR ranges from 1 to 366. If Calendar fails, 0 is used as the day.
            int currentDay = 0;
            try {
                Calendar calendar = Calendar.getInstance();
                currentDay = calendar.get(Calendar.DAY_OF_YEAR);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // The dedupe key is the text followed by the day number. For example, "Try sushi"
                // on day 45 gives "Try sushi45", so the same text can appear again the next day.
                // If the check throws, canDisplay stays true and the push is shown.
                canDisplay = !(appSettings.db_sqlite_operations_others.checkPushMessage(price + currentDay));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (canDisplay) {
                    // The key is recorded before the push_toggle check below. A push hidden by the
                    // user's toggle still counts as shown for that day.
                    appSettings.db_sqlite_operations_others.insertPushMessage(price + currentDay, URL);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // only if we can display this message,  check if user has enabled notifications
        // otherwise leave it as is
        if (canDisplay) {
            try {
                SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                // If the toggle was never written, push is treated as enabled.
                canDisplay = prefs.getBoolean("push_toggle", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (canDisplay) {
            try {
                // A null priority counts as high priority, "1".
                if (priority == null) {
                    priority = "1";
                }

                long when = System.currentTimeMillis();
                // A nonzero scheduleTime replaces the displayed timestamp, so a scheduled
                // notification shows the time it was meant for, not the time it was built.
                if (scheduleTime != 0) {
                    // if this notification is scheduled for some time in future,
                    // then use the schedule time for displaying in notification
                    when = scheduleTime;
                }

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // Immediate notifications always use id 112, so each new one replaces the previous
                // one still in the shade.
                int notifyID = 112;
                Intent intent = new Intent(context, SplashScreen.class);
                intent.putExtra("deeplinkURL", URL);
                intent.putExtra("message", price);
                intent.putExtra("tag", shortDesc);
                if (scheduleTime != 0) {
                    // The notifyID extra tells the opened activity which path produced the
                    // notification: 903 for scheduled and 112 for immediate.
                    intent.putExtra("notifyID", 903);
                } else {
                    intent.putExtra("notifyID", 112);
                }
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
                // CLEAR_TOP brings back an existing SplashScreen instead of stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                PendingIntent pendingIntent = null;
                if (scheduleTime != 0) {
                    try {
                        // Scheduled pushes use request code 10 and immediate ones use 0. This
                        // keeps the two PendingIntents apart, so FLAG_UPDATE_CURRENT on one never
                        // rewrites the other's extras. Within each path, the newest extras win.
                        pendingIntent = PendingIntent.getActivity(context, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    } catch (Exception ex) {
                        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        ex.printStackTrace();
                    }
                } else {
                    try {
                        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    } catch (Exception ex) {
                        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        ex.printStackTrace();
                    }
                }

                // This builder is made with the service itself, while the system services and
                // resources are taken from the context argument. The content intent reuses the
                // PendingIntent chosen above.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelID)
                        .setSmallIcon(R.drawable.ic_notification_new)
                        .setContentTitle(shortDesc)
                        .setContentText(price)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

                try {
                    notificationBuilder.setWhen(when);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                NotificationCompat.Style pushStyle;
                // With a banner, the banner is the collapsed large icon. Expanding shows the
                // banner as a big picture with the app launcher icon as the large icon.
                if (bannerImage != null) {
                    notificationBuilder.setLargeIcon(bannerImage);

                    try {
                        // The action button reuses the content PendingIntent, so tapping the
                        // button and tapping the body open the same screen with the same extras.
                        if (callToAction != null && !callToAction.equals("")) {
                            notificationBuilder.addAction(R.drawable.ic_notification_new, callToAction, pendingIntent);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                    pushStyle = new NotificationCompat.BigPictureStyle()
                            .bigLargeIcon(largeIcon)
                            .bigPicture(bannerImage)
                            .setBigContentTitle(shortDesc)
                            .setSummaryText(price);
                } else {
                    // Without a banner, the launcher icon is the large icon and BigTextStyle lets
                    // a long message expand to full length.
                    try {
                        if (callToAction != null && !callToAction.equals("")) {
                            notificationBuilder.addAction(R.drawable.ic_notification_new, callToAction, pendingIntent);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                        notificationBuilder.setLargeIcon(largeIcon);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    pushStyle = new NotificationCompat.BigTextStyle()
                            .setBigContentTitle(shortDesc)
                            .bigText(price);
                }

                notificationBuilder.setStyle(pushStyle);

                // Only the exact string "1" gets the default sound, vibration and lights. Any
                // other value, for example "0" or "2", gets the custom vibration pattern instead:
                // wait 1 ms, vibrate 100 ms, then pause 1000 ms.
                if (priority.equals("1")) {
                    // priority - high, give more attention
                    notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
                } else {
                    // low priority
                    notificationBuilder.setVibrate(new long[]{1, 100, 1000});
                }

                // The notification is built once and then either posted now or handed to
                // scheduleNotification.
                Notification pushNotification = notificationBuilder.build();

                // A scheduled push is never posted immediately on the normal path. With
                // cancelPrevious, the earlier alarms are cancelled and this push is dropped. A
                // time already in the past also drops it. Only when this block throws is the push
                // shown at once as a fallback.
                if (scheduleTime != 0) {
                    // this push notification is scheduled for some time in future, schedule it
                    try {
                        Log.e("notification", "current time " + System.currentTimeMillis());
                        if (cancelPrevious) {
                            // onMessageReceived sets cancelPrevious to false and never changes it,
                            // so every call in this file takes the scheduling branch.
                            cancelScheduledNotifications();
                        } else if (System.currentTimeMillis() < scheduleTime) {
                            Log.e("notification", "scheduling for " + scheduleTime);
                            BaseValues.logAnalytics("Push Notification Scheduled", "url- " + URL + " message- " + price, scheduleTime + " ", true);
                            scheduleNotification(pushNotification, scheduleTime);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        notificationManager.notify(notifyID, pushNotification);
                    }
                } else {
                    // just want to display the push notification now
                    notificationManager.notify(notifyID, pushNotification);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Returning here skips the "Push Notification Received" analytics below.
                return;
            }

            try {
                try {
                    // appSettings is normally already built by onMessageReceived. This branch
                    // rebuilds it only when it is null, so that logAnalytics has settings to work
                    // with.
                    if (appSettings == null) {
                        appSettings = new BaseValues(context, tracker, null);
                        try {
                            // Enable verbose GA logging
                            GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tracker = ((AnalyticsApplication) getApplication()).getTracker();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Reached for immediate and scheduled pushes alike, including a scheduled push
                // dropped because its time has passed.
                BaseValues.logAnalytics("Push Notification Received", "url- " + URL + " message- " + price, "Country- " + BaseValues.simcountry, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Asks the server for the home page and its categories. It saves them with the recipe id list,
     * then fetches the recipes on the returned page. Both requests are answered on the calling
     * thread, so it returns true once they are done. With clearData set, the database is
     * cleared first.
     */
    private boolean prefetchHome(final Context context, Boolean clearData) {
        try {
            Log.d("GCMIntentService", "prefetch started " + clearData);
            // Clearing happens before the request is sent. If the request then fails, the home
            // data stays empty until a later prefetch succeeds.
            if (clearData) {
                appSettings.db_sqlite_operations.clearHome();
            }

            // The stored version for the selected language is read after any clear above, so it
            // reflects the database as it stands now. It is sent as hversion.
            final String homeversion = appSettings.db_sqlite_operations.selectCurrentVersion(BaseValues.selected_language);
            String homeurl = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?page=home&type=home";

            if (homeversion != null && !homeversion.isEmpty()) {
                homeurl += "&hversion=" + homeversion;
            }
            // The common parameters from append_UrlParameters come last in the query.
            homeurl += appSettings.append_UrlParameters();

            // initialize async http client
            AsyncHttpClient client = appSettings.get_syncObj();
            client.get(homeurl, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                }

                @Override
                public void onRetry(int retryNo) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response;

                    try {
                        // Any exception in this callback, such as a missing "home", "category" or
                        // "recipelist" key, abandons the whole response. Nothing from that
                        // response is saved.
                        response = new String(responseBody);

                        ArrayList<Category> category_array;

                        category_array = new ArrayList<Category>();

                        JSONObject json = new JSONObject(response);
                        // A response without "version" throws here, before anything is written.
                        String version = json.getString("version");
                        // An unchanged version means the server content matches what is stored, so
                        // nothing is written and no recipes are fetched. A null stored version
                        // always leads to saving.
                        if (!(homeversion != null && version.equals(homeversion))) {
                            // read home object
                            JSONObject home = json.getJSONObject("home");

                            // read categories
                            JSONArray category = json.getJSONArray("category");

                            // read recipe ids
                            JSONArray recipelist = json.getJSONArray("recipelist");

                            // A category lacking any of "category", "name" or "recipes" is
                            // skipped. The other categories are still saved.
                            for (int i = 0; i < category.length(); i++) {
                                JSONObject categoryObj = category.getJSONObject(i);
                                Category categories = new Category();

                                try {
                                    categories.setDbname(categoryObj.getString("category"));
                                    categories.setName(categoryObj.getString("name"));
                                    categories.setRecipelist(categoryObj.getString("recipes"));
                                    category_array.add(categories);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            // Home and categories are saved first. The recipe request is made only
                            // afterwards, so it uses the missing recipe ids selectMissingRecipes
                            // returns.
                            appSettings.db_sqlite_operations.insertHome(home, version, BaseValues.selected_language);
                            appSettings.db_sqlite_operations.insertCategory(category_array);

                            //save recipe ids for later download
                            ArrayList<String> recipeids = new ArrayList<String>();
                            for (int i = 0; i < recipelist.length(); i++) {
                                recipeids.add(recipelist.getString(i));
                            }
                            // The ids that are not yet stored are returned as one string, which is
                            // sent as the page parameter. An empty string means every listed
                            // recipe is already present.
                            String page = appSettings.db_sqlite_operations.selectMissingRecipes(recipeids);
                            // The database is closed after these writes. fetchRecipes later writes
                            // again and closes it once more.
                            appSettings.db_sqlite_operations.close();

                            //now that data is saved, fetch and save recipes details
                            if (!page.isEmpty()) {
                                String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT));
                                url += "?type=recipes&page=" + page + appSettings.append_UrlParameters();
                                // The recipe URL uses the same decoded endpoint with type=recipes,
                                // the missing ids as the page, and the common parameters.
                                fetchRecipes(url);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bodyBytes, Throwable e) {

                }
            });

            // The returned true means the request was issued without throwing. An HTTP failure or
            // an unparsable response still returns true, because onFailure is empty and parse
            // errors are caught inside the callback.
            try {
                String action = "prefetch";
                if (clearData) {
                    action += " with clear db";
                }
                BaseValues.logAnalytics("Special Push Notification", action, "Country- " + BaseValues.simcountry, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // false only when setup threw before the request, for example when appSettings is null.
        return false;
    }

    /**
     * Cancels every alarm recorded in "nId" by rebuilding a PendingIntent with the same request
     * code and an equal intent. Intent equality ignores extras, so the notification extra need not
     * be present. The list is then emptied and the action is logged.
     */
    private void cancelScheduledNotifications() {
        try {
            SharedPreferences prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
            String pushNotifications = prefs.getString("nId", "");
            // For example, "pushtime42pushtime7" splits into "", "42" and "7". The empty first
            // piece fails parseInt, which is caught inside the loop, so codes 42 and 7 are
            // cancelled. An empty preference yields one empty piece and cancels nothing.
            String[] nIDs = pushNotifications.split("pushtime");
            int id;
            if (nIDs.length > 0) {
                for (int i = 0; i < nIDs.length; i++) {
                    try {
                        Log.e("split array", nIDs[i]);
                        if (!nIDs[i].equals("pushtime")) {
                            id = Integer.parseInt(nIDs[i]);
                            if (id > 0) {
                                Intent notificationIntent = new Intent(this, NotificationPublisher.class);
                                notificationIntent.putExtra("notification-id", 107);
                                // This finds the PendingIntent registered for that code, or
                                // creates an equal one. Either way, AlarmManager.cancel matches it
                                // to the stored alarm.
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                // Cancelling an alarm that has already fired, or that was never
                                // set, has no effect.
                                alarmManager.cancel(pendingIntent);
                                Log.e("notification cancelling", "id: " + id);
                            }
                        }
                    } catch (Exception ex1) {
                        ex1.printStackTrace();
                    }
                }
            }

            // set push notification key to empty so that old pending intents will not be notified again.
            prefs.edit().putString("nId", "").apply();

            try {
                BaseValues.logAnalytics("Special Push Notification", "cancel scheduled notifications", "Country- " + BaseValues.simcountry, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Downloads one page of recipe details and saves them in a single batch, followed by a close.
     * A response without a "recipes" array saves nothing.
     */
    private void fetchRecipes(String url) {
        try {

            // initialize async http client
            AsyncHttpClient client = appSettings.get_syncObj();
            client.get(url, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    // called before request is started
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response;

                    // The body is decoded with the platform default charset, UTF-8 on Android,
                    // before the JSON parse.
                    response = new String(responseBody);
                    try {
                        ArrayList<Recipe> array_recipe;

                        array_recipe = new ArrayList<Recipe>();

                        JSONObject json = new JSONObject(response);
                        // Pulling items from the array
                        JSONArray recipes = json.getJSONArray("recipes");

                        for (int i = 0; i < recipes.length(); i++) {
                            JSONObject recipeObj = recipes.getJSONObject(i);

                            Recipe recipe = new Recipe();
                            try {
                                // id, name, ingredients and directions are required. A recipe
                                // lacking any of them is dropped from the batch, and the other
                                // recipes are kept.
                                recipe.setShortCode(recipeObj.getString("id"));
                                recipe.setRecipeName(recipeObj.getString("name"));
                                recipe.setIngredients(recipeObj.getString("ingredients"));
                                recipe.setDirectionsJobj(recipeObj.getString("directions"));

                                try {
                                    // Image, duration, servings and calorie are optional. When a
                                    // key is missing, its field is set to an empty string.
                                    recipe.setImgUrl(recipeObj.getString("img"));
                                } catch (Exception ex) {
                                    recipe.setImgUrl("");
                                    ex.printStackTrace();
                                }
                                try {
                                    recipe.setDuration(recipeObj.getString("duration"));
                                } catch (Exception ex) {
                                    recipe.setDuration("");
                                    ex.printStackTrace();
                                }
                                try {
                                    recipe.setServings(recipeObj.getString("serves"));
                                } catch (Exception ex) {
                                    recipe.setServings("");
                                    ex.printStackTrace();
                                }
                                try {
                                    recipe.setCalorieValue(recipeObj.getString("calorie"));
                                } catch (Exception ex) {
                                    recipe.setCalorieValue("");
                                    ex.printStackTrace();
                                }

                                array_recipe.add(recipe);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        // All kept recipes go to the database in one insert call. If every recipe
                        // was dropped, an empty list is passed.
                        appSettings.db_sqlite_operations.insertRecipe(array_recipe);
                        appSettings.db_sqlite_operations.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bodyBytes, Throwable e) {
                    //error occurred
                }

                @Override
                public void onRetry(int retryNo) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores a non-null token under "fcm_token" and sets "gcmUpdated" to false each time. The two
     * separate apply() calls are queued in order. A null token leaves both keys unchanged.
     */
    private void saveToken(String regid) {
        try {
            if (regid != null) {
                Context context = getApplicationContext();
                final SharedPreferences prefs = context.getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
                prefs.edit().putString("fcm_token", regid).apply();
                prefs.edit().putBoolean("gcmUpdated", false).apply();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks the version limit and the schedule, builds the settings and opens the databases, and
     * then handles the message according to the first key found, in this order:
     * cancelNotifications, killswitch, updatehomepage, deeplink, chat, and otherwise the legacy
     * format. For example, a message with both deeplink and updatehomepage only prefetches and
     * shows nothing. After that, ad settings are always requested unless an exception made the
     * method return.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {

        // get bundle from message
        Map<String, String> extras = null;
        Context context = null;
        try {

            Log.e("GCMIntentService", "Received message");

            // getData() holds only string values, so each toString() below returns the string
            // itself. A missing key returns null, and calling toString() on it throws.
            extras = message.getData();
            Log.e("GCMIntentService", "" + extras);
            // by default, show our push notification
            boolean showPush = true;
            String shortDesc = "";
            String priority = "1";
            long scheduleTime = 0;
            boolean cancelPrevious = false;
            String channel = "Others";

            // do we have version limit,
            // if so, check if that limit reached, then we need to receive this push
            // other wise ignore it
            context = getApplicationContext();
            // A push is limited to installs whose versionCode is at most maxversion. For example,
            // maxversion 40 with installed version 41 suppresses it, while 41 with 41 shows it. A
            // non-numeric limit fails to parse and the push is shown.
            if (extras.containsKey("maxversion") == true) {
                try {
                    // Any failure while reading either version is caught, so showPush stays true.
                    int maxversion = Integer.parseInt(extras.get("maxversion").toString());
                    int currentversion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

                    if (maxversion < currentversion) {
                        // cannot show this push notification, our app version is greater than max version
                        showPush = false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (extras.containsKey("schedule")) {
                try {
                    // The schedule is epoch milliseconds. An unparsable value keeps 0, which makes
                    // the push immediate.
                    scheduleTime = Long.parseLong(extras.get("schedule").toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (extras.containsKey("channel")) {
                try {
                    channel = extras.get("channel").toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    scheduleTime = 0;
                }
            }

            try {
                // Verbose logging is turned on again for every message, which is harmless once it
                // is already set.
                GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The tracker is read before appSettings is built, because BaseValues needs it.
                // appSettings is built only once for each service instance.
                tracker = ((AnalyticsApplication) getApplication()).getTracker();

                if (appSettings == null) {
                    appSettings = new BaseValues(context, tracker, null);
                }

                appSettings.db_sqlite_operations.openWritable();	// force an open on database
                // Opens the dedupe store that showNotification checks and writes.
                appSettings.db_sqlite_operations_others.openWritable();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Suppressed messages skip every action below, but still reach fetchAdConfig and the
            // updatehomepage prefetch after this block.
            if (showPush) {
                if (extras.containsKey("cancelNotifications")) {
                    try {
                        cancelScheduledNotifications();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (extras.containsKey("killswitch")) {
                    try {
                        // prefetch home
                        prefetchHome(context, true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    if (extras.containsKey("updatehomepage")) {
                        try {
                            // prefetch home
                            prefetchHome(context, false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (extras.containsKey("deeplink")) {
                        // The deeplink value becomes the URL that showNotification puts into the
                        // tap intent as "deeplinkURL".
                        final String URL = extras.get("deeplink").toString();
                        String iconURL = "";
                        Log.i("GCMIntentService", "Received deeplink push");

                        if (extras.containsKey("category_display")) {
                            try {
                                shortDesc = extras.get("category_display").toString();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        if (extras.containsKey("priority")) {
                            try {
                                priority = extras.get("priority").toString();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        String callToAction = null;
                        if (extras.containsKey("calltoaction")) {
                            try {
                                callToAction = extras.get("calltoaction").toString();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        // The "message" value is the notification body, passed through the
                        // parameter named price. When the key is missing, the body is empty.
                        String price = "";
                        try {
                            price = extras.get("message").toString();  // message
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // With no "imgURL", iconURL stays empty and the push is shown without a
                        // banner.
                        try {
                            iconURL = extras.get("imgURL").toString();    // image
                        } catch (Exception ex) {
                        }

                        PushHelper.resetPushState(context, ""); // reset push cache

                        // an unscheduled push with an image: load the image first and show it in the push
                        if (iconURL != null && !iconURL.isEmpty() && scheduleTime == 0) {
                            // Scheduled pushes with an image go to the else branch, so they are
                            // shown without a banner.
                            Bitmap bannerImage = null;
                            try {
                                try {
                                    // These options become the loader's defaults for every later
                                    // load, including the pop-in and festival preloads in
                                    // fetchAdConfig.
                                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                                            .cacheOnDisk(true)
                                            .cacheInMemory(true)
                                            .displayer(new FadeInBitmapDisplayer(800, true, false, false))
                                            .resetViewBeforeLoading(true)
                                            .showImageForEmptyUri(R.drawable.tile_default)
                                            .showImageOnFail(R.drawable.tile_default)
                                            .showImageOnLoading(R.drawable.tile_default).build();

                                    //setup cache
                                    File cacheDir = StorageUtils.getCacheDirectory(context);

                                    // Three loader threads, a 5000 ms connect timeout and a 20000
                                    // ms read timeout, and a disk cache of at most 90,000,000
                                    // bytes whose file names come from URL hash codes. If
                                    // ImageLoader is already initialized, the library keeps the
                                    // first configuration and ignores this one.
                                    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                                            context).defaultDisplayImageOptions(options)
                                            .threadPoolSize(3)
                                            .imageDownloader(new BaseImageDownloader(context, 5000, 20000))
                                            .diskCache(new LruDiskCache(cacheDir, new HashCodeFileNameGenerator(), 90 * 1000 * 1000))	// 90 MB maximum disk cache
                                            .build();

                                    // Initialize ImageLoader with configuration
                                    ImageLoader.getInstance().init(config);

                                    if (imageLoader == null) {
                                        imageLoader = ImageLoader.getInstance();
                                    }
                                } catch (IOException io) {
                                    io.printStackTrace();
                                }

                                // Blocks this thread until the image is decoded near 400 by 300
                                // pixels, or until loading fails. A failure or exception leaves
                                // bannerImage null, and the notification then falls back to the
                                // text style.
                                bannerImage = imageLoader.loadImageSync(iconURL, new ImageSize(400, 300));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                showNotification(context, price, URL, bannerImage, shortDesc, priority, callToAction, scheduleTime, cancelPrevious, channel);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // just show the push
                            showNotification(context, price, URL, null, shortDesc, priority, callToAction, scheduleTime, cancelPrevious, channel);
                        }
                    } else if (extras.containsKey("chat")) {
                        Log.i("GCMIntentService", "Received chat push");
                        // Chat pushes take their text from "price" and always use the fixed
                        // feedback deeplink, an empty title and high priority. If "price" is
                        // missing, toString() on null throws, the outer catch returns, and ad
                        // settings are not fetched for this message.
                        showNotification(context, extras.get("price").toString(), "app.example/feedback", null, "", "1", null, scheduleTime, cancelPrevious, channel);
                    } else {
                        // old message
                        Log.i("GCMIntentService", "Received old push");
                        // Legacy pushes also require "price". Without it, the method returns
                        // through the outer catch before anything else runs.
                        String price = extras.get("price").toString();

                        if (extras.containsKey("pushtype")) {
                            try {
                                Integer.parseInt(extras.get("pushtype").toString());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        String category = "";
                        if (extras.containsKey("category")) {
                            try {
                                category = extras.get("category").toString();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        if (extras.containsKey("priority")) {
                            try {
                                priority = extras.get("priority").toString();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        if (extras.containsKey("img")) {
                            try {
                                // Reading "img" only confirms the value can be turned into a
                                // string; the result is discarded.
                                extras.get("img").toString();    //image - not used
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        if (extras.containsKey("category_display")) {
                            try {
                                shortDesc = extras.get("category_display").toString();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        PushHelper.resetPushState(context, ""); // reset any pushCache

                        // open category url
                        if (category != null && category.isEmpty() == false) {
                            showNotification(context, price, "app.example/recipecategory/" + category, null, shortDesc, priority, null, scheduleTime, cancelPrevious, channel);
                        }
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // Returning here also skips fetchAdConfig and the second updatehomepage check below.
            return;
        }

        try {
            // fetch ad config
            try {
                // Runs whether or not showPush was true, so each message handled without an
                // exception refreshes the ad settings.
                fetchAdConfig(context);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // prefetch home
            try {
                // This check ignores showPush and whichever branch handled the message. A message
                // with updatehomepage therefore causes a prefetch here even when maxversion
                // suppressed it or when cancelNotifications or killswitch handled it above.
                if (extras.containsKey("updatehomepage")) {
                    try {
                        prefetchHome(context, false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String deviceToken) {
        try {
            // The token passed to this callback is not used. A token is requested again for a
            // sender id with the "FCM" scope; this call blocks until it returns, then the token is
            // saved.
            String regid = FirebaseInstanceId.getInstance().getToken("YOUR_FCM_SENDER_ID", "FCM");
            Log.i("Token refresh", "gcm Device registered");
            saveToken(regid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Closes the five databases in order. If appSettings is null, which happens when no
            // message was handled, the first line throws and the exception is caught. If any close
            // throws, the closes after it are skipped.
            appSettings.db_sqlite_operations.closeWorking();
            appSettings.db_sqlite_operations_others.closeWorking();
            appSettings.db_sqlite_operations_clearables.closeWorking();
            appSettings.db_sqlite_operations_collections.closeWorking();
            appSettings.db_sqlite_operations_search.closeWorking();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }
}

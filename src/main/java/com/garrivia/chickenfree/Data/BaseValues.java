/*
 * Holds app-wide state in static fields read from the app's shared preferences. Each instance also
 * carries its own database stores, HTTP clients and Google and Facebook sign-in flags.
 * Constructing an instance sets the preferences and application context, reads version, device id,
 * memory class and titles, then runs loadFlags, loadConfig, the country lookup and
 * refresh_loggins. Until then the static fields hold their defaults. Most setters write the
 * preference and the static field together, so the two stay in step. Every request sent through
 * get_asyncObj or get_syncObj passes through rewrite, which can send it to a local server, and
 * append_UrlParameters adds language, country, device, user, version and premium state to the URLs
 * built here and by callers.
 */
package com.garrivia.chickenfree.Data;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations_Clearables;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations_Collections;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations_LOGS;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations_Others;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations_Search;
import com.garrivia.japaneseRecipesNew.R;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import java.net.URI;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * The app-wide state: the preferences and the values kept from them (purchase and ad flags, user,
 * language and country, counters), the URL parameters every request carries, the HTTP clients,
 * analytics, and the database stores.
 */
public class BaseValues {

    /** Port of the stand-in server that the "testServer" setting sends every request to. */
    public static final int TEST_SERVER_PORT = 8642;

    /**
     * Shared by every instance and static method; the constructor and the application's onCreate
     * both set it. loadFlags, isFirstRun and the other static readers assume it is already set.
     */
    public static SharedPreferences prefs;

    // purchases and offers
    public static boolean premium = false;
    public static boolean removeads_IAP = false;
    public static boolean referalPremium = false;
    public static boolean premiumOptionAvailable = false;
    public static String referalId = "";
    /**
     * The default day lies in the past, so a missing value never keeps a referral grant alive.
     */
    public static String referalPremiumValidity = "01-01-2011";
    public static String priceIAP_removeads = "";
    public static String macroPrice_removeads = "";
    public static String monthlyPrice = "";
    public static String annualPrice = "";
    public static String monthlyID = "";
    public static String annualID = "";
    public static String premiumID_IAP_removeads = "";
    public static int maxtrials = 3;
    /**
     * Starts at maxtrials when no count is stored. DecrementTrialsCountPrint keeps it from going
     * below zero.
     */
    public static int trialLeftPrint = 3;
    public static boolean debugging = false;

    // ads and remote switches
    public static boolean enableExitInter = false;
    public static boolean enableStarRating = false;
    public static boolean enableNativeAd = false;
    public static boolean enableNativeAdCategory = false;
    public static boolean enableNativeAdHome = false;
    public static boolean enableNativeAdRecipe = false;
    public static boolean enablePushCaching = false;
    public static boolean enableIAU = false;
    public static boolean enableValidMediaBanner = false;
    public static boolean sliderEnabled = false;
    public static boolean hideAds = false;
    public static boolean adCheckEnabled = false;
    /**
     * These pacing values are never read from the preferences. Each run starts with these defaults
     * until setAdDelays replaces them.
     */
    public static int maxNativeAds = 1000;
    public static int networkAdMaxCount = 6;
    public static int offlineAdMaxCount = 11;
    public static String popinDeeplink = "";
    public static String popinImage = "";
    public static String popinPackage = "";
    public static String popinText = "";
    public static boolean popinLoaded = false;
    public static String festivalAppIcon = "";
    public static String festivalImage = "";
    public static String festivalColor = "";
    public static String festivalText = "";
    public static String festivalStart = "";
    public static String festivalEnd = "";
    public static boolean festivalLoaded = false;

    // user
    public static boolean logged_in = false;
    public static String user_email = "";
    public static String user_name = "";
    public static String user_pic_url = "";
    public static String user_cover_pic = "";
    public static String possibleEmail = "";
    public static String cookBkId = "";
    /**
     * The device's Android ID, or empty when it cannot be read.
     */
    public static String devid = "";
    public static String invite_url = "";

    // device, language and country
    public static String selected_language = "en";
    /**
     * A lower-case country code from the stored preference, else the SIM, else the default locale.
     */
    public static String simcountry = "";
    /**
     * Changes only when isOnline is called with checkType and finds a connection; otherwise it
     * keeps its last value.
     */
    public static String networkClass = "";
    /**
     * Empty when the version name cannot be read. shouldRefresh and appVersionChanged compare
     * against it.
     */
    public static String version = "";
    public static boolean isPhone = true;

    // app state
    public static boolean newTransition = true;
    public static boolean tasty = false;
    public static boolean mNewAppLoad = true;
    public static boolean refresh_favourites = false;
    public static boolean firstWearNotification = true;
    public static boolean first_fork = true;
    public static boolean imageuploaded = false;
    public static int favcount = 0;
    public static int total_appload = 0;
    public static int skiped_signin = 0;
    /** Category grids opened in this run of the app. */
    public static int runcount = 0;

    // titles, also used as fragment tags
    public static String home_item = "home";
    public static String appnameTitle = "";
    public static String imageuploadTitle = "";
    public static String mealplanTitle = "";
    public static String sheduleMealTitle = "";
    public static String shoppingListTitle = "";
    public static String favouritesTitle = "";
    public static String collectionsTitle = "";
    public static String reviewTitle = "";
    public static String feedbackTitle = "";
    public static String languageTitle = "";
    public static String settingsTitle = "";
    public static String forksTitle = "";
    public static String privacyTitle = "";

    /**
     * The application context of the latest construction. It lets static methods (logAnalytics,
     * hasSeen, resetCache) reach analytics and databases without a caller context, and is null
     * until the first construction.
     */
    private static Context appContext;
    /**
     * Shared by all instances. A construction that passes null keeps the value set by an earlier
     * one.
     */
    private static FirebaseAnalytics firebaseAnalytics;
    private static Tracker tracker;

    /**
     * Instance fields, unlike the static user values; refresh_loggins reloads both.
     */
    public boolean google_logged_in = false;
    public boolean fb_logged_in = false;
    /** The device's memory class in MB. */
    public int memoryClass = 0;

    /**
     * Each instance makes its own store objects on the context it was given. Callers open and
     * close them around each use, as ImportActivity does.
     */
    public DB_Sqlite_Operations db_sqlite_operations;
    public DB_Sqlite_Operations_Others db_sqlite_operations_others;
    public DB_Sqlite_Operations_Collections db_sqlite_operations_collections;
    public DB_Sqlite_Operations_Clearables db_sqlite_operations_clearables;
    public DB_Sqlite_Operations_LOGS db_sqlite_operations_logs;
    public DB_Sqlite_Operations_Search db_sqlite_operations_search;

    /**
     * Made on first use, one per instance, so different instances send through different clients.
     */
    private AsyncHttpClient asyncClient;
    private SyncHttpClient syncClient;

    public BaseValues(Context context, Tracker tracker, FirebaseAnalytics firebaseAnalytics) {
        // The application context is preferred so that the static field does not keep an activity
        // alive.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // A null argument, as ImportActivity passes, keeps the analytics object stored by an
        // earlier construction.
        if (tracker != null) {
            BaseValues.tracker = tracker;
        }
        if (firebaseAnalytics != null) {
            BaseValues.firebaseAnalytics = firebaseAnalytics;
        }

        db_sqlite_operations = new DB_Sqlite_Operations(context);
        db_sqlite_operations_others = new DB_Sqlite_Operations_Others(context);
        db_sqlite_operations_collections = new DB_Sqlite_Operations_Collections(context);
        db_sqlite_operations_clearables = new DB_Sqlite_Operations_Clearables(context);
        db_sqlite_operations_logs = new DB_Sqlite_Operations_LOGS(context);
        db_sqlite_operations_search = new DB_Sqlite_Operations_Search(context);

        // Each device read below has its own catch and fallback, so one failure does not stop the
        // rest of the setup.
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            version = versionName == null ? "" : versionName;
        } catch (Exception e) {
            version = "";
        }
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            devid = androidId == null ? "" : androidId;
        } catch (Exception e) {
            devid = "";
        }
        try {
            memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        } catch (Exception e) {
            memoryClass = 0;
        }
        try {
            isPhone = context.getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            isPhone = true;
        }
        // All titles share one catch. A failure leaves that title and every later one at its
        // previous value.
        try {
            appnameTitle = context.getString(R.string.app_name);
            imageuploadTitle = context.getString(R.string.imageupload_title);
            mealplanTitle = context.getString(R.string.mealplanner_title);
            sheduleMealTitle = context.getString(R.string.mealplanner_title);
            shoppingListTitle = context.getString(R.string.shop_list_title);
            favouritesTitle = context.getString(R.string.fav_tiles);
            collectionsTitle = context.getString(R.string.collections);
            reviewTitle = context.getString(R.string.review_on_play);
            feedbackTitle = context.getString(R.string.helpCenterChatTitle);
            languageTitle = context.getString(R.string.language_title);
            settingsTitle = context.getString(R.string.action_settings);
            forksTitle = context.getString(R.string.title_import);
            privacyTitle = context.getString(R.string.privacy_policy);
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadFlags();
        loadConfig();
        // The country comes from the stored "simcountry101" value first, then the SIM's ISO code,
        // then the default locale's country. For example, a SIM code "IN" ends as "in".
        String sim = prefs.getString("simcountry101", "");
        if (sim == null || sim.isEmpty()) {
            try {
                sim = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
            } catch (Exception e) {
                sim = "";
            }
        }
        if (sim == null || sim.isEmpty()) {
            sim = Locale.getDefault().getCountry();
        }
        // Locale.US makes the lower-casing independent of the device language.
        simcountry = sim.toLowerCase(Locale.US);
        refresh_loggins();
    }

    /** Reads the purchase, referral and ad switches from the preferences. */
    public static void loadFlags() {
        premium = prefs.getBoolean("cookbookPremiumTest", false);
        removeads_IAP = prefs.getBoolean("removeads_app", false);
        premiumOptionAvailable = prefs.getBoolean("cookbookPremiumOptionAvailable", false);
        referalId = prefs.getString("referalid", "");
        referalPremiumValidity = prefs.getString("referalpremiumvalidity", "01-01-2011");
        // Referral premium needs both the stored flag and a validity day that has not passed. A
        // validity day before today gives false even when the flag is set.
        referalPremium = prefs.getBoolean("referalpremium", false) && !referralExpired(referalPremiumValidity);
        maxtrials = prefs.getInt("maxtrials", 3);
        // With no stored count, the trials left equal maxtrials, which itself defaults to 3.
        trialLeftPrint = prefs.getInt("trialLeftPrint", maxtrials);
        enableExitInter = prefs.getBoolean("enableExitInter", false);
        enableStarRating = prefs.getBoolean("enableStarRating", false);
        enableNativeAd = prefs.getBoolean("enableNativeAd", false);
        enableNativeAdCategory = prefs.getBoolean("enableNativeAdCategory", false);
        enableNativeAdHome = prefs.getBoolean("enableNativeAdHome", false);
        enableNativeAdRecipe = prefs.getBoolean("enableNativeAdRecipe", false);
        enablePushCaching = prefs.getBoolean("enablepushCaching", false);
        enableIAU = prefs.getBoolean("enableIAU", false);
        enableValidMediaBanner = prefs.getBoolean("enableValidMediaBanner", false);
        sliderEnabled = prefs.getBoolean("sliderEnable", false);
    }

    /** Reads the language, the stored prices and ids, counters and the pop-in and festival values. */
    public static void loadConfig() {
        // Falls back to "en" when nothing is stored. isLanguageSet checks for the key itself, not
        // this default.
        selected_language = prefs.getString("lang", "en");
        priceIAP_removeads = prefs.getString("priceIAP_removeads", "");
        macroPrice_removeads = prefs.getString("macroPrice_removeads", "");
        monthlyPrice = prefs.getString("monthlyPrice", "");
        annualPrice = prefs.getString("annualPrice", "");
        monthlyID = prefs.getString("monthlyID", "");
        annualID = prefs.getString("annualID", "");
        premiumID_IAP_removeads = prefs.getString("premiumID_IAP_removeads", "");
        invite_url = prefs.getString("invite_imgurl", "");
        cookBkId = prefs.getString("cookBkId", "");
        total_appload = prefs.getInt("total_appload", 0);
        skiped_signin = prefs.getInt("skiped_signin", 0);
        favcount = prefs.getInt("favcount", 0);
        firstWearNotification = prefs.getBoolean("firstWearNotification", true);
        first_fork = prefs.getBoolean("first_fork", true);
        imageuploaded = prefs.getBoolean("imageuploaded", false);
        // The pop-in values come from the "ad..." keys. The festival start and end are kept as the
        // raw stored strings.
        popinDeeplink = prefs.getString("adDeeplink", "");
        popinImage = prefs.getString("adImg", "");
        popinPackage = prefs.getString("adPackage", "");
        popinText = prefs.getString("adText", "");
        festivalAppIcon = prefs.getString("festivalAppIcon", "");
        festivalImage = prefs.getString("festivalImg", "");
        festivalColor = prefs.getString("festivalColor", "");
        festivalText = prefs.getString("festivalText", "");
        festivalStart = prefs.getString("startDate", "");
        festivalEnd = prefs.getString("endDate", "");
    }

    /** A referral grant is valid up to and including its validity day (dd-MMM-yyyy or dd-MM-yyyy). */
    private static boolean referralExpired(String validity) {
        // Today is taken at midnight, so the validity day itself still counts. A grant for day D
        // parses to 00:00 of D, which is not before today's midnight until the next day.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // The month-name form is tried first, using month names in the device's language, then the
        // numeric form. Strict parsing rejects out-of-range parts instead of rolling them over.
        for (String format : new String[]{"dd-MMM-yyyy", "dd-MM-yyyy"}) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
                dateFormat.setLenient(false);
                Date last = dateFormat.parse(validity);
                return last.before(today.getTime());
            } catch (Exception e) {
                // try the next format
            }
        }
        // A value that neither form can parse counts as expired.
        return true;
    }

    /** Reads the sign-in state and the user's details from the preferences. */
    public void refresh_loggins() {
        // Reloads the static user fields and this instance's provider flags together.
        logged_in = prefs.getBoolean("logged_in", false);
        google_logged_in = prefs.getBoolean("google_logged_in", false);
        fb_logged_in = prefs.getBoolean("fb_logged_in", false);
        user_name = prefs.getString("user_name", "");
        user_email = prefs.getString("user_email", "");
        user_pic_url = prefs.getString("user_pic_url", "");
        user_cover_pic = prefs.getString("user_cover_pic", "");
    }

    /** Keeps the signed-in user's name, e-mail, picture and cover picture. */
    public void setUserDetails(String name, String email, String picUrl, String coverPic) {
        // apply writes to disk in the background while the fields change at once, so readers in
        // this process see the new values immediately.
        prefs.edit().putString("user_name", name).putString("user_email", email)
                .putString("user_pic_url", picUrl).putString("user_cover_pic", coverPic).apply();
        user_name = name;
        user_email = email;
        user_pic_url = picUrl;
        user_cover_pic = coverPic;
    }

    /** The parameters every request carries, each as "&name=value". */
    public String append_UrlParameters() {
        // Each value is URL-encoded, and null becomes empty. premium is sent as "1" when either a
        // purchase or a still-valid referral grants it.
        return "&lang=" + encode(selected_language)
                + "&country=" + encode(simcountry)
                + "&devid=" + encode(devid)
                + "&userid=" + encode(cookBkId)
                + "&version=" + encode(version)
                + "&premium=" + (premium || referalPremium ? "1" : "0");
    }

    /** The same parameters as a query of their own: "?name=value&...". */
    public String getUrlParameters() {
        // Replaces the leading '&' with '?', so "&lang=en&country=in..." becomes
        // "?lang=en&country=in...".
        return "?" + append_UrlParameters().substring(1);
    }

    /**
     * Form encoding in UTF-8, so a space becomes '+'. Null or an encoding exception gives an empty
     * value.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The URL a request goes to: with the "testServer" setting on, the stand-in server on this
     * machine with the path and query of the given URL; otherwise the URL itself.
     */
    public static String serverUrl(String url) {
        // The URL is returned unchanged when it is null, when the preferences are not loaded yet,
        // or when the setting is off.
        if (url == null || prefs == null || !prefs.getBoolean("testServer", false)) {
            return url;
        }
        String lower = url.toLowerCase(Locale.US);
        // Only absolute http and https URLs are redirected; any other form passes through.
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return url;
        }
        // The host part, including any port or user info, runs from just after "://" up to the
        // first '/', '?' or '#'.
        int hostStart = url.indexOf("://") + 3;
        int pathStart = hostStart;
        while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0) {
            pathStart++;
        }
        String rest = url.substring(pathStart);
        if (!rest.startsWith("/")) {
            rest = "/" + rest;
        }
        return "http://127.0.0.1:" + TEST_SERVER_PORT + rest;
    }

    /**
     * Only HttpRequestBase requests can have their URI replaced, and setURI is called only when
     * serverUrl actually changed the URL.
     */
    private static void rewrite(HttpUriRequest request) {
        if (request instanceof HttpRequestBase) {
            String url = request.getURI().toString();
            String target = serverUrl(url);
            if (!target.equals(url)) {
                ((HttpRequestBase) request).setURI(URI.create(target));
            }
        }
    }

    /** The client for requests answered on a background thread. */
    public synchronized AsyncHttpClient get_asyncObj() {
        if (asyncClient == null) {
            asyncClient = new AsyncHttpClient() {
                @Override
                protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                    String contentType, ResponseHandlerInterface responseHandler, Context context) {
                    // Every request this client sends passes through here, whatever its method, so
                    // the redirect covers all of them.
                    rewrite(uriRequest);
                    return super.sendRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
                }
            };
        }
        return asyncClient;
    }

    /** The client for requests answered before the call returns (for background tasks). */
    public synchronized SyncHttpClient get_syncObj() {
        if (syncClient == null) {
            syncClient = new SyncHttpClient() {
                @Override
                protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                    String contentType, ResponseHandlerInterface responseHandler, Context context) {
                    // The same redirect as the background client, applied before the blocking
                    // send.
                    rewrite(uriRequest);
                    return super.sendRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
                }
            };
        }
        return syncClient;
    }

    /**
     * Tells the server that an ingredient of a recipe was added to (add true) or removed from the
     * shopping list; "1" as the ingredient stands for all of the recipe's ingredients.
     */
    public void sendShoppingListData(Context context, String code, String ingredient, boolean add) {
        // The endpoint is stored Base64-encoded and decoded on each call. The query adds the
        // action, the encoded code and ingredient, and the shared parameters.
        String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT))
                + "?shoppinglist=" + (add ? "add" : "remove") + "&code=" + encode(code)
                + "&ingredient=" + encode(ingredient) + append_UrlParameters();
        // The response is not used; both callbacks are empty.
        get_asyncObj().get(context, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Whether a page opened with enableappcache=true may load from the WebView cache while
     * offline: so it may while the user keeps categories offline.
     */
    public boolean isCacheAllowed(String url) {
        // Caching is allowed whenever at least one offline category is stored.
        return !db_sqlite_operations_logs.selectALLOfflineCats().isEmpty();
    }

    /** Records an analytics event (category, action, label). */
    public static void logAnalytics(String category, String action, String label, boolean important) {
        Bundle params = new Bundle();
        params.putString("category", category);
        params.putString("action", action);
        params.putString("label", label);
        // When no Firebase instance was passed, one is made from the stored application context on
        // first need. With neither available, nothing goes to Firebase.
        if (firebaseAnalytics == null && appContext != null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
        }
        if (firebaseAnalytics != null) {
            // Every character other than a letter, digit or underscore becomes '_', and the name
            // is cut to 40 characters. "Fork saved!" gives "Fork_saved_", "Forking" stays as it
            // is, and a null category uses "event".
            String name = category == null ? "event" : category.replaceAll("[^A-Za-z0-9_]", "_");
            firebaseAnalytics.logEvent(name.length() > 40 ? name.substring(0, 40) : name, params);
        }
        // The tracker gets the same event as a hit map of type, category, action and label, but
        // only after some construction has passed a tracker.
        if (tracker != null) {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "event");
            hit.put("&ec", category);
            hit.put("&ea", action);
            hit.put("&el", label);
            tracker.send(hit);
        }
    }

    /**
     * Whether the device has a network connection. With checkType the kind of connection is kept
     * in networkClass ("wifi", "4G", "3G", "2G").
     */
    public static boolean isOnline(Context context, boolean checkType) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean online = info != null && info.isConnected();
        if (online && checkType) {
            networkClass = networkClass(info);
        }
        return online;
    }

    private static String networkClass(NetworkInfo info) {
        // Wi-Fi is checked first. Otherwise the mobile subtype decides, and any subtype not
        // listed, including an unknown one, falls to "3G".
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return "4G";
            default:
                return "3G";
        }
    }

    public static boolean isFirstRun() {
        // True while no "firstrun" value is stored.
        return prefs.getBoolean("firstrun", true);
    }

    public static boolean isLanguageSet() {
        // Checks only whether the key exists, whatever its value; loadConfig's "en" default does
        // not count.
        return prefs.contains("lang");
    }

    public static void setLanguage(String language) {
        selected_language = language;
        // Writes both "lang", which loadConfig reads, and "languageset".
        prefs.edit().putString("lang", language).putString("languageset", language).apply();
    }

    /** True once per app update: the version differs from the one of the last call. */
    public static boolean appVersionChanged() {
        return changed("appversion", version);
    }

    /** True once per language change: the language differs from the one of the last call. */
    public static boolean appLanguageChanged() {
        return changed("applanguage", selected_language);
    }

    private static boolean changed(String key, String current) {
        // The current value is stored on every call, so a change is reported to the first caller
        // only. With nothing stored yet, the result is false. Stored "a" with current "b" gives
        // true, and the next call gives false.
        String last = prefs.getString(key, null);
        prefs.edit().putString(key, current).apply();
        return last != null && !last.equals(current);
    }

    public static void setCookBkId(String id) {
        cookBkId = id;
        prefs.edit().putString("cookBkId", id).apply();
    }

    public static void incr_Total_appload() {
        total_appload++;
        // The memory counter and the stored value move together, so loadConfig restores the count
        // in the next run.
        prefs.edit().putInt("total_appload", total_appload).apply();
    }

    /** Counts a category grid opened in this run; returns the count before it. */
    public static int getruncount() {
        // Post-increment, so the first call in a run returns 0 and the next returns 1. The counter
        // is not stored, so each new process starts again at 0.
        return runcount++;
    }

    public static void IncrFavCount() {
        favcount++;
        prefs.edit().putInt("favcount", favcount).apply();
    }

    /** Uses up one print trial. */
    public static void DecrementTrialsCountPrint() {
        // Never goes below zero, but the value is written back even when it was already zero.
        if (trialLeftPrint > 0) {
            trialLeftPrint--;
        }
        prefs.edit().putInt("trialLeftPrint", trialLeftPrint).apply();
    }

    public static void setFirstFork(boolean firstFork) {
        first_fork = firstFork;
        prefs.edit().putBoolean("first_fork", firstFork).apply();
    }

    /** The server's ad pacing: ads after this many network and offline openings. */
    public static void setAdDelays(int network, int offline) {
        // Kept only in memory, unlike the other setters.
        networkAdMaxCount = network;
        offlineAdMaxCount = offline;
    }

    /**
     * Whether the home grid must be built now. Every new view of the home screen starts empty, so
     * it always must: the home data (stored copy first, then the server's) is read each time.
     */
    public static boolean needsSync() {
        return true;
    }

    /** Whether the user has used the feature ("search": a search was saved). */
    public static boolean hasSeen(String feature) {
        if ("search".equals(feature) && appContext != null) {
            // Opens its own search store on the application context. Any other feature, or a call
            // before the first construction, gives false.
            return !new DB_Sqlite_Operations_Search(appContext).selectAllSearches().isEmpty();
        }
        return false;
    }

    /** Whether the app version or the language changed since the stored home was fetched. */
    public static boolean shouldRefresh() {
        // When no home version is recorded yet, the current version and language are recorded and
        // no change is reported.
        if (!prefs.contains("homeAppVersion")) {
            initSession(null);
            return false;
        }
        // The defaults equal the current values, so a missing language key counts as unchanged.
        return !version.equals(prefs.getString("homeAppVersion", version))
                || !selected_language.equals(prefs.getString("homeLanguage", selected_language));
    }

    /** Forgets the stored home, so that the next load fetches it anew. */
    public static void resetCache() {
        if (appContext != null) {
            // Uses a fresh store on the application context; nothing happens before the first
            // construction.
            new DB_Sqlite_Operations(appContext).clearHome();
        }
    }

    /** Records the app version and language the home is fetched under. */
    public static void initSession(Activity activity) {
        // Records the static version and language as they are now, so call it after they are
        // loaded. shouldRefresh later compares against these values.
        prefs.edit().putString("homeAppVersion", version).putString("homeLanguage", selected_language).apply();
    }
}

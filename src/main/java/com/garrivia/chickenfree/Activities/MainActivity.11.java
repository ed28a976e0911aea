package com.garrivia.chickenfree.Activities;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;

import com.android.billingclient.api.j_2;
import com.aravind.onetimepurchase.BillingHelper;
import com.aravind.onetimepurchase.PremiumOneTime;
import com.aravind.onetimepurchase.PurchaseCallbacks;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lapism.searchview.widget.SearchView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.HomeFragment;
import com.garrivia.chickenfree.ModelClasses.BannerList;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.onboarding_activity.oneTime.sendNotification;
import com.garrivia.japaneseRecipesNew.R;
import d.d.a.l;

import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements j_2 {
    static int counter = 0;
    public static boolean firstRun = true;
    private static boolean notificationsSetup = false;
    static boolean startupFlag = true;
    public static ArrayList<Recipe> recipeList = null;
    public BaseValues baseValues;
    Intent intent;
    public LinearLayout rootLayout;
    d.d.a.m.b_2 searchHelper;
    public Toolbar toolbar = null;
    public ImageLoadTask imageTask;
    String lastOpenedUrl = "";
    Button actionButton = null;
    public DataLoadTask loadTask;
    public DataLoadTask reloadTask;
    boolean hasLoaded = false;
    boolean appUpdated = false;
    String deepLinkUrl = null;
    String deepLinkSource = null;
    String deepLinkUrl2 = null;
    private boolean createPending = true;
    public boolean finishRequested = false;
    public NavController navController;
    View emptyView;

    TextView titleView;
    GoogleSignInClient googleSignInClient;
    TextView categoryTabLabel;

    public SearchView searchView;

    /**
     * This is deferred startup work, run in a fixed order: refresh app data, handle deep links,
     * schedule the image task, load the home page if none is stored, then the one-time premium
     * flow. Each step has its own try block, so one failure does not skip the steps after it.
     */
    public void onCreateDelayed2() {
        try {
            Log.e("onCreate", "onCreateDelayed()");
            // Clearing createPending first marks the deferred work as started, even if a later
            // step fails.
            createPending = false;
            if (!finishRequested) {
                try {
                    if (BaseValues.isOnline(MainActivity.this, true)) {
                        // An update request takes precedence. The language-change request is sent
                        // only when no update was detected, and neither is sent offline.
                        if (BaseValues.mNewAppLoad && BaseValues.appVersionChanged()) {
                            appUpdated = true;
                            new AppDataTask("?type=updated").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else if (BaseValues.appLanguageChanged()) {
                            new AppDataTask("?type=changeLanguage").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }

            // lastOpenedUrl is set before handling, so a repeat call with the same link does not
            // open it again. This branch needs both a source and a URL.
            if (deepLinkSource != null && deepLinkUrl != null && !deepLinkUrl.equals(lastOpenedUrl)) {
                lastOpenedUrl = deepLinkUrl;
                handleDeepLink(deepLinkUrl, "", true, navController);
            } else if (deepLinkUrl2 != null && !deepLinkUrl2.isEmpty() && (deepLinkUrl2.toLowerCase().contains("app-host.example") || deepLinkUrl2.toLowerCase().contains("cookbook://app")) && !deepLinkUrl2.equals(lastOpenedUrl)) {
                String tag = "";
                try {
                    // The tag stays empty when the intent has no tag extra.
                    if (intent.hasExtra("tag")) {
                        tag = intent.getStringExtra("tag");
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
                try {
                    // The message extra marks an open from a push notification. Analytics records
                    // the hour as 0–23 in the device's local time.
                    if (intent.hasExtra("message")) {
                        try {
                            Calendar calendar = Calendar.getInstance();
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);
                            calendar.get(Calendar.MINUTE);
                            BaseValues.logAnalytics("Push message opened", "Country- " + BaseValues.simcountry, "time - " + hour + " hrs", true);
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                        try {
                            Calendar calendar = Calendar.getInstance();
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);
                            calendar.get(Calendar.MINUTE);
                            BaseValues.logAnalytics("Push opened time", "time - " + hour + " hrs", "Country- " + BaseValues.simcountry, true);
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                        BaseValues.logAnalytics("Push Notification", "url- " + deepLinkUrl2 + " message- " + intent.getStringExtra("message"), "Country- " + BaseValues.simcountry, true);
                        try {
                            // Home data is prefetched only on a wifi or 4G connection class and
                            // only when the fetchhome preference holds the string "true".
                            if (BaseValues.networkClass != null && (BaseValues.networkClass.contains("wifi") || BaseValues.networkClass.contains("4G"))) {
                                String fetchhome = BaseValues.prefs.getString("fetchhome", "false");
                                try {
                                    if (fetchhome != null && fetchhome.equals("true")) {
                                        loadHomeData(MainActivity.this);
                                    }
                                } catch (Exception err) {
                                    err.printStackTrace();
                                }
                            }
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
                lastOpenedUrl = deepLinkUrl2;
                try {
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // A missing notifyID extra gives -1.
                    mNotificationManager.cancel(getIntent().getIntExtra("notifyID", -1));
                } catch (Exception err) {
                    err.printStackTrace();
                }
                if (finishRequested) {
                    navController.e();
                }
                handleDeepLink(deepLinkUrl2, tag, true, navController);
            } else if ((BaseValues.cookBkId != null && !BaseValues.cookBkId.isEmpty() && !BaseValues.cookBkId.equals("default")) || BaseValues.isLanguageSet()) {
                // When the branch was entered only because a language is set, the newApp data
                // request is still sent, provided the device is online.
                if ((BaseValues.cookBkId == null || BaseValues.cookBkId.isEmpty() || BaseValues.cookBkId.equals("default")) && BaseValues.isOnline(MainActivity.this, true)) {
                    new AppDataTask("?type=newApp").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                // The welcome message is skipped on loads 2, 5 and 7 unless this is the first run.
                // It is also skipped on loads 4, 10, 18 and 26 for users who are not logged in and
                // have skipped sign-in fewer than 3 times.
                if ((BaseValues.total_appload == 2 || BaseValues.total_appload == 5 || BaseValues.total_appload == 7) && !BaseValues.isFirstRun()) {
                    // no welcome message on these app loads
                } else if ((!BaseValues.logged_in && BaseValues.skiped_signin < 3) && (BaseValues.total_appload == 4 || BaseValues.total_appload == 10 || BaseValues.total_appload == 18 || BaseValues.total_appload == 26) && (!BaseValues.isFirstRun() || BaseValues.total_appload <= 2)) {
                    // no welcome message on these app loads
                } else if (BaseValues.logged_in && BaseValues.runcount == 0 && BaseValues.mNewAppLoad) {
                    Random rand = new Random();
                    // nextInt(3) returns 0, 1 or 2, so the welcome-back snackbar appears on about
                    // one in three qualifying loads.
                    if (rand.nextInt(3) == 1) {
                        try {
                            // There is no greeting when the user name is null or empty.
                            if (BaseValues.user_name != null && !BaseValues.user_name.equals("")) {
                                Snackbar snackbar = Snackbar.make(rootLayout, getString(R.string.welcome_back_user) + " " + BaseValues.user_name + ".", Snackbar.LENGTH_SHORT);
                                snackbar.k();
                            }
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                }
                // PreloadTask starts only if data has not been loaded yet.
                if (!hasLoaded) {
                    new PreloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else if (BaseValues.isOnline(MainActivity.this, true)) {
                new AppDataTask("?type=newApp").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                buildNoConnectionDialog().show();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        //handle deeplink
        try {
            Log.d("articlereader", "top");

            // The article-reader link is handled only after the navigation controller exists.
            if (navController != null) {
                Log.d("articlereader", "navController not null");
                // getStringExtra returns null when the intent has no articlereader extra, and that
                // null is passed on as it is.
                handleDeepLink(getIntent().getStringExtra("articlereader"), "", false, navController);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // start the image task after a delay, once per process
        try {
            if (!finishRequested && !notificationsSetup && BaseValues.isLanguageSet()) {

                try {
                    // The flag is set before the timers are built. If scheduling fails, it is not
                    // retried until the process restarts.
                    notificationsSetup = true;

                    // The first two app loads (total_appload 0, 1 or 2) wait 7 seconds before the
                    // image task starts, and later loads wait 4. The timers' onTick does nothing,
                    // so each timer only serves as a delay.
                    if (BaseValues.total_appload < 3) {
                        new CountDownTimer(7000, 1000) {
                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {
                                try {
                                    // An AsyncTask instance can run only once, and imageTask is
                                    // reused. The static notificationsSetup flag keeps this to one
                                    // start per process, so a second call would throw only if that
                                    // flag were reset.
                                    imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } catch (Exception err) {
                                    err.printStackTrace();
                                }
                            }
                        }.start();

                    } else {
                        new CountDownTimer(4000, 1000) {
                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {
                                try {
                                    imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } catch (Exception err) {
                                    err.printStackTrace();
                                }
                            }
                        }.start();
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }

        // load the home page when no home JSON is stored yet
        try {
            baseValues.db_sqlite_operations.openReadable();
            String homejson = baseValues.db_sqlite_operations.selectHomeJson(BaseValues.selected_language);
            // A stored value of null, an empty string or the literal text "null" all count as no
            // home page.
            if (homejson == null || homejson.isEmpty() || homejson.equals("null")) {
                String DEFAULT_URL = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", 0));
                String plink = DEFAULT_URL + "?page=home&type=home";

                String version = baseValues.db_sqlite_operations.selectCurrentVersion(BaseValues.selected_language);

                // hversion is added only when a stored version exists. The shared URL parameters
                // are always appended last.
                if (version != null && !version.isEmpty()) {
                    plink += "&hversion=" + version;
                }

                plink += baseValues.append_UrlParameters();
                loadHomepage(plink, version, false);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        Log.d("calendartime", "secondmainactivity: " + finishRequested);
        if (!finishRequested)
            try {

                // Opening from the one-time notification forces the premium-flow checks, even when
                // this is not the first run.
                if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)) {
                    firstRun = true;
                }
                // The premium flow needs all of: a first run (or a start from the one-time
                // notification), a network connection, introductoryshow set, and premiumapp not
                // set. All of these come from the package-named preferences.
                if (firstRun && isNetworkAvailable(MainActivity.this) && getSharedPreferences(MainActivity.this.getPackageName(), MODE_PRIVATE).getBoolean("introductoryshow", false) && !getSharedPreferences(MainActivity.this.getPackageName(), MODE_PRIVATE).getBoolean("premiumapp", false)) {


                    int showTime = getSharedPreferences(MainActivity.this.getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0);
                    // appOpenedtime grows by one on every open that passes the checks above. For
                    // example, opens 1 and 2 give stored values 1 and 2, and the check below fires
                    // only on the open that stores 2.
                    int increasedTime = showTime + 1;
                    getSharedPreferences(MainActivity.this.getPackageName(), MODE_PRIVATE).edit().putInt("appOpenedtime", increasedTime).apply();
                    Log.d("calendartime", "appOpenedtime: " + getSharedPreferences(MainActivity.this.getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0));
                    // This callback starts a new MainActivity and always finishes the current one,
                    // even if the start fails.
                    PurchaseCallbacks.ActivityMover movingActivity = new PurchaseCallbacks.ActivityMover() {
                        @Override
                        public void moveActivity(Context context) {
                            try {
                                Log.d("movingactivity", "main activity 3788");

                                Intent activityIntent = new Intent(context, MainActivity.class);
                                MainActivity.this.startActivity(activityIntent);
                                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            } catch (Exception err) {
                                err.printStackTrace();
                            } finally {
                                MainActivity.this.finish();
                            }
                        }
                    };
                    // The alarmset flag is written before scheduling. If setRepeating throws, the
                    // alarm is not scheduled again on later opens.
                    boolean alarmSet = getSharedPreferences(MainActivity.this.getPackageName(), MODE_PRIVATE).getBoolean("alarmset", false);
                    // schedule the daily notification only once
                    if (alarmSet == false) {
                        getSharedPreferences(MainActivity.this.getPackageName(), MODE_PRIVATE).edit().putBoolean("alarmset", true).apply();
                        try {
                            Calendar calendar = Calendar.getInstance();

                            Intent alarmIntent = new Intent(MainActivity.this, sendNotification.class);
                            alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Request code 106 with FLAG_UPDATE_CURRENT makes a later call with
                            // the same code reuse and update this PendingIntent rather than add a
                            // second one.
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 106, alarmIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);

                            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

                            // The first broadcast is due at the current time, then every day after
                            // it, and it wakes the device.
                            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                                    calendar.getTimeInMillis(),
                                    AlarmManager.INTERVAL_DAY,
                                    pendingIntent);

                        } catch (Exception e) {
                            Log.d("calendartime", "alarm error: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }


                    // Closing the premium page restarts this activity with target "none" and
                    // finishes the current instance.
                    PremiumOneTime.CloseListener closeapplication = new PremiumOneTime.CloseListener() {
                        @Override
                        public void onClose() {
                            try {
                                Log.d("movingactivity", "skip from back button 3824");
                                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("target", "none");
                                startActivity(intent);
                                MainActivity.this.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    // the one-time premium page opens on the second app open
                    if (getSharedPreferences(MainActivity.this.getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0) == 2) {
                        Intent intent = new Intent(MainActivity.this, MainActivity.class);
                        BillingHelper billingHelper = new BillingHelper();
                        billingHelper.init(getPackageName(), closeapplication, MainActivity.this, movingActivity);

                        Intent intentv = new Intent(MainActivity.this, PremiumOneTime.class);
                        intentv.putExtra("packageId", "keto.weightloss.diet.plan");
                        // The notification origin is passed on so the premium page can tell how it
                        // was reached.
                        if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)) {
                            intentv.putExtra("fromOneTimeNotifiacation", true);
                        }
                        startActivity(intentv);

                        try {
                            Bundle params = new Bundle();
                            params.putString("language", getSharedPreferences(MainActivity.this.getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
                            mFirebaseAnalytics.logEvent("oneTimePageOpening", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Request code 612 identifies the invite result when it comes back to this activity.
     */
    public void inviteFriends() {
        try {
            //This message will be used in every chat through which user shares the message
            String message = "Found this awesome cooking app";
            String appDeepLink = "http://app-host.example/homepage";

            //The title of the invite dialog
            String title = "Invite your friends";
            Intent intent = new AppInviteInvitation.IntentBuilder(title)
                    .setMessage(message)
                    .setDeepLink(Uri.parse(appDeepLink))
                    .setCustomImage(Uri.parse(BaseValues.invite_url))
                    .setCallToActionText("Download now")      //The call to action text that appears in the chat
                    .build();
            startActivityForResult(intent, 612);

            //track how many users opt to send invite
            try {
                BaseValues.logAnalytics("AppInvite", "User clicked on app invite", BaseValues.simcountry, true);
            } catch (Exception err) {
                err.printStackTrace();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    protected void setupSearchView() {
        try {
            // The search helper is created once and reused on later calls.
            if (searchHelper == null) {
                searchHelper = new d.d.a.m.b_2(this);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        try {
            if (searchView != null) {
                searchView.setHint(R.string.search_hint);
                searchView.setOnQueryTextListener(new l() {
                    @Override
                    public boolean a(CharSequence query) {
                        // Submitting a query runs a search with both flags false and reports the
                        // event as handled by returning true.
                        try {
                            searchView.b();
                            performSearch(query.toString(), false, false, navController);
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                        return true;
                    }

                    @Override
                    public void b(CharSequence newText) {
                        try {
                            newText.toString().trim().isEmpty();
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public void signIn() {
        try {
            // Request code 0 identifies the sign-in result.
            startActivityForResult(googleSignInClient.getSignInIntent(), 0);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * The background thread only issues the request. The response handler rebuilds
     * HomeFragment.articlesBanner, and a failed request leaves the current banner in place.
     */
    public class BannerLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {

                String JSON_URL = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbG9vcHlkYXRhLnBocD9hamF4", 0));

                // The location parameter follows the shared parameters, so this request asks for
                // the home banner.
                JSON_URL += baseValues.append_UrlParameters() + "&bannerlocation=home";

                baseValues.get_syncObj().get(MainActivity.this, JSON_URL, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        JSONArray jsonArray;
                        try {
                            String decodedstring = new String(responseBody);
                            JSONObject jObject = new JSONObject(decodedstring);
                            jsonArray = jObject.getJSONArray("articles");
                            if (jsonArray == null) {
                                return;
                            }
                        } catch (Exception err) {
                            // unreadable response: keep the current banner
                            return;
                        }

                        try {
                            // The banner object is replaced before its children are set. Until the
                            // end of the loop, readers of the static field see a banner with no
                            // child list.
                            HomeFragment.articlesBanner = new BannerList();
                            HomeFragment.articlesBanner.setDbName("app-host.example/openurl/");
                            try {
                                HomeFragment.articlesBanner.setName(getString(R.string.articles));
                            } catch (Exception err) {
                            }
                            ArrayList<Category> clist = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jObj = jsonArray.getJSONObject(i);

                                // An article missing url, heading or img is skipped on its own,
                                // and the rest are kept. If none parse, the banner gets an empty
                                // list.
                                try {
                                    Category c = new Category();

                                    // Each article link is the openurl prefix followed by the url
                                    // from the response.
                                    c.setDbname("app-host.example/openurl/" + jObj.getString("url"));

                                    c.setName(jObj.getString("heading"));
                                    c.setImgUrl(jObj.getString("img"));
                                    clist.add(c);
                                } catch (Exception err) {
                                    err.printStackTrace();
                                }
                            }

                            HomeFragment.articlesBanner.setChildCatArrayList(clist);
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                    }
                });


            } catch (Exception err) {
                err.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }
}

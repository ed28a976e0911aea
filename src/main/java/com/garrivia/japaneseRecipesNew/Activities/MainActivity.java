/*
 * Keeps the app's purchase, sign-in, notification and update state in step with outside services.
 * Two restore methods read owned items from billingService, which billingConnection sets on
 * connect and clears on disconnect. They write the results into the static AppConfig flags and
 * shared preferences, so other screens see them. Silent Google sign-in shows a reusable progress
 * dialog while it waits. The update methods are chained through listeners: checkForUpdate leads to
 * onUpdateAvailable or clearUpdateIntent and may show a snackbar whose RELOAD action calls
 * completeUpdate2. Cookie, locale and notification-channel helpers and a small FetchTask complete
 * the class.
 */
package com.garrivia.japaneseRecipesNew.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.a.a.a.e_2;
import com.facebook.CallbackManager;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lapism.searchview.widget.SearchView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.japaneseRecipesNew.R;
import com.garrivia.japaneseRecipesNew.common.AppConfig;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Static fields of this class, such as isDrawerOpen, adsEnabled and adsDisabled, belong to the
 * class rather than to an instance. Their values are therefore shared by every instance and
 * survive a recreated activity within the same process.
 */
public class MainActivity extends AppCompatActivity implements TextToSpeech.OnInitListener,
        com.google.android.a.a.b.c_2 {
    public static boolean isDrawerOpen = false;
    public static boolean adsEnabled = false;
    public com.a.a.a.a_2 billingService;
    CallbackManager callbackManager;
    GoogleSignInClient googleSignInClient;
    CredentialRequest credentialRequest;
    CredentialsClient credentialsClient;
    BottomSheetBehavior bottomSheetBehavior;
    BottomSheetBehavior secondBottomSheetBehavior;
    /**
     * launchCount, retryCount, requestCode and adsShownCount are static as well, so they keep
     * counting across activity restarts until the process ends.
     */
    public static int launchCount = 0;
    public static int retryCount = 0;
    public AdSize adSize;
    Tracker analyticsTracker;
    public FavouriteTask adLoadListener, adLoadListenerSecond;
    public LoadTask loadTask;
    static int requestCode = 0;
    static int adsShownCount = 0;
    public static boolean adsDisabled = false;
    public AppConfig appConfig;
    public FirebaseAnalytics firebaseAnalytics;
    public DrawerLayout drawerLayout;
    public SearchView searchView;
    private final String defaultQuery = "";
    private final String defaultCategory = "";
    public Toolbar toolbar = null;
    public AppBarLayout appBarLayout;
    public LinearLayout adLayout;
    public LinearLayout bottomBannerLayout;
    public boolean inviteShown = false;
    public NavigationView navigationView;
    public FloatingActionButton fab, fab2;
    boolean isRunning = false;
    boolean credentialReadFailed = false;
    boolean autoSignInDisabled = false;
    InterstitialAd interstitialAd = null;
    int tapCount = 0;
    String currentQuery = "";
    com.lapism.searchview.a.b_2 searchAdapter;
    ArrayList<String> searchHistory;
    String lastLanguage = null;
    ImageLoader imageLoader = null;
    SignInButton signInButton = null;
    Dialog dialog = null;
    ImageView headerImage = null;
    TextView statusText, statusText2;
    SignInButton altSignInButton = null;
    Button actionButton = null;
    boolean adOpen = false;
    LinearLayout contentLayout = null;
    ArrayList<String> keywords = null;
    ArrayList<com.lapism.searchview.widget.b_2> searchItems = null;
    boolean fetchDone = false;
    /**
     * billingService is set when the service connects and set back to null on disconnect, so any
     * reader must cope with null. The two restore methods do, because the exception a null
     * billingService raises lands in their outer catch.
     */
    ServiceConnection billingConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The two steps have separate try blocks, so loadFeatureList still runs when wrapping
            // the binder throws. In that case billingService keeps whatever value it held before.
            try {
                billingService = com.a.a.a.a_2.a_3.a(service);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                loadFeatureList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    boolean appUpdated = false;
    boolean exitPending = false;
    boolean isRetrying = false;
    private CharSequence title;
    private ActionBarDrawerToggle drawerToggle;
    private TextToSpeech textToSpeech;
    private ProgressDialog progressDialog;
    private com.google.firebase.remoteconfig.a_2 remoteConfig;

    private PendingIntent updateIntent = null;
    private com.google.android.a.a.a.b_2 appUpdateManager;
    private boolean isUpdateDownloaded = false;
    private com.google.android.a.a.a.a_2 appUpdateInfo = null;
    private boolean billingReady = false;

    /**
     * Reads the owned "subs" items and turns them into AppConfig.isPremium and the
     * "cookbookPremiumTest" preference. For example, one owned item gives true in both places plus
     * one analytics event, and an empty list gives false in both. A failed query leaves both
     * unchanged.
     */
    private void restoreSubscriptions() {
        try {
            Bundle ownedItems = billingService.a(3, getPackageName(),
                    "subs", (String) null);
            // Only a RESPONSE_CODE of 0 updates state. Any other code skips the loop and the
            // reset, but the premiumOverride step at the end still runs.
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> ownedSkus =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList =
                        ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                boolean premiumUserRestored = false;
                // The three lists are indexed by the same i, so they must be parallel, and the
                // loop length comes from purchaseDataList alone. A null list, or a shorter
                // ownedSkus or signatureList, throws into the outer catch, and premium state
                // already written by earlier iterations stays as written.
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String purchaseData = purchaseDataList.get(i);
                    String signature = signatureList.get(i);
                    String sku = ownedSkus.get(i);
                    // These SKU tests decide no outcome on their own. A SKU holding none of these
                    // words, or a null one, reaches the same state through the block that follows
                    // the if/else.
                    if (sku != null && !sku.isEmpty() && (sku.contains("monthly"))) {
                        try {
                            AppConfig.isPremium = true;
                            AppConfig.preferences.edit().putBoolean("cookbookPremiumTest", true).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (sku != null && !sku.isEmpty() && (sku.contains("annual") || sku.contains("yearly"))) {
                        //Restore as premium user.
                        try {
                            AppConfig.isPremium = true;
                            AppConfig.preferences.edit().putBoolean("cookbookPremiumTest", true).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Any owned subscription counts as premium.
                    try {
                        AppConfig.isPremium = true;
                        AppConfig.preferences.edit().putBoolean("cookbookPremiumTest", true).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The event goes out once per owned item, so two owned subscriptions send it
                    // twice.
                    try {
                        AppConfig.sendAnalyticsEvent("Premium user open the app", AppConfig.analyticsCategory, AppConfig.premiumLabel, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    premiumUserRestored = true;
                }
                // premiumUserRestored becomes true only when the loop body runs at least once. An
                // empty purchase list therefore writes false to both the in-memory flag and the
                // stored preference.
                if (!premiumUserRestored) {
                    AppConfig.isPremium = false;
                    AppConfig.preferences.edit().putBoolean("cookbookPremiumTest", false).apply();

                    try {
                        firebaseAnalytics.setUserProperty("premiumUser", "true");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else try {
                    firebaseAnalytics.setUserProperty("premiumUser", "false");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } catch (Exception e) {
            // The stored premium state stays as it is when the query fails.
        }
        // premiumOverride runs after the query even when the query threw, and it touches only the
        // in-memory flag. isPremium can then be true while the stored preference still reads
        // false.
        try {
            if (AppConfig.premiumOverride) {
                AppConfig.isPremium = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does for "inapp" items what restoreSubscriptions does for subscriptions, driving
     * AppConfig.adsRemoved and the "removeads_app" preference instead. Any owned item removes ads,
     * an empty list restores them, and a failed query changes nothing. There is no override step
     * here.
     */
    private void restoreInAppPurchases() {
        try {

            Bundle ownedItems = billingService.a(3, getPackageName(),
                    "inapp", (String) null);

            int response = ownedItems.getInt("RESPONSE_CODE");

            if (response == 0) {
                ArrayList<String> ownedSkus =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList =
                        ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                boolean premiumUserRestored = false;
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String purchaseData = purchaseDataList.get(i);
                    String signature = signatureList.get(i);
                    String sku = ownedSkus.get(i);
                    // The welcome dialog appears only while AppConfig.adsRemoved is still false.
                    // The flag is set before the dialog is built, so later iterations of this
                    // loop, or later calls, find it true and show no second dialog.
                    if (sku != null && !sku.isEmpty() && (sku.contains("removeads"))) {
                        if (!AppConfig.adsRemoved) {
                            try {
                                AppConfig.adsRemoved = true;
                                //We have just restored an old account. Display a welcome message!
                                new AlertDialog.Builder(MainActivity.this).setCancelable(false).setTitle(R.string.welcome_premium_IAP).setMessage(R.string.welcome_premium_message_IAP).setPositiveButton(getString(R.string.ok_button),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                try {
                                                    //Restart this activity.
                                                    Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                                    // finish() followed by startActivity with CLEAR_TOP
                                                    // and NEW_TASK swaps this instance for a fresh one
                                                    // that carries "target" set to "none". The fresh
                                                    // instance is created after adsRemoved has already
                                                    // been set to true.
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    intent.putExtra("target", "none");
                                                    finish();
                                                    startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).create().show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            AppConfig.adsRemoved = true;
                            AppConfig.preferences.edit().putBoolean("removeads_app", true).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Any owned in-app item removes the ads.
                    try {
                        AppConfig.adsRemoved = true;
                        AppConfig.preferences.edit().putBoolean("removeads_app", true).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // As with subscriptions, one event per owned item is sent, here with the
                        // fixed label "PREMIUM".
                        AppConfig.sendAnalyticsEvent("Premium user open the app", AppConfig.analyticsCategory, "PREMIUM", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    premiumUserRestored = true;
                }
                // Each successful query with an empty "inapp" list sets adsRemoved and
                // "removeads_app" back to false. Ads stay removed only while the query keeps
                // returning at least one owned item.
                if (!premiumUserRestored) {
                    AppConfig.adsRemoved = false;
                    AppConfig.preferences.edit().putBoolean("removeads_app", false).apply();

                    try {
                        firebaseAnalytics.setUserProperty("premiumUser", "true");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // The stored ad state stays as it is when the query fails.
        }
    }

    /**
     * A task that is already complete and successful is handled at once, with no dialog. Otherwise
     * the dialog is shown, including for a task that already finished with a failure, because a
     * Play services Task still calls a listener added after completion. Failures therefore also
     * reach handleSignInResult, and the dialog is hidden first.
     */
    private void signInSilently() {
        try {
            Task<GoogleSignInAccount> task = googleSignInClient.silentSignIn();
            if (task.isComplete() && task.isSuccessful()) {
                // There's immediate result available.
                handleSignInResult(task);
            } else {
                // There's no immediate result ready, displays some progress indicator and waits for the
                // async callback.
                showProgressDialog();
                task.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        try {
                            hideProgressDialog();
                            handleSignInResult(task);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is created once and reused, so repeated calls show the same instance.
     * hideProgressDialog dismisses it only when it is showing, so a hide with no matching show
     * does nothing.
     */
    private void showProgressDialog() {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage("Please wait...");
            }

            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers four channels on API 26 and above and nothing below that; MealPlan uses high
     * importance and the other three use default importance. Each channel has its own try block,
     * so one failure doesn't stop the rest. Re-creating an existing channel ID keeps the
     * importance the user chose, so running this on every start doesn't override user settings.
     */
    private void createNotificationChannels() {
        //Cooking tips notification channel.
        //Notification channel for Google API level 26 and above.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final String channelId = "CookingTips";
                final CharSequence channelName = "Cooking tips";
                final String channelDescription = "Weekely cooking advice";
                int important = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(channelId, channelName, important);
                channel.setDescription(channelDescription);
                // Register the channel with the system.
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                // Android normally runs with assertions disabled, so this check usually does
                // nothing. A null manager would then throw on the next line and be caught below.
                assert notificationManager != null;
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final String channelId = "RecipeSuggestions";
                final CharSequence channelName = "Recipe Suggestions";
                final String channelDescription = "Get recipes based on your preferences";
                int important = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(channelId, channelName, important);
                channel.setDescription(channelDescription);
                // Register the channel with the system.
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                assert notificationManager != null;
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final String channelId = "MealPlan";
                final CharSequence channelName = "Meal Plan";
                final String channelDescription = "Notifications based on your meal and diet plans.";
                int important = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel channel = new NotificationChannel(channelId, channelName, important);
                channel.setDescription(channelDescription);
                // Register the channel with the system.
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                assert notificationManager != null;
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final String channelId = "Others";
                final CharSequence channelName = "Others";
                final String channelDescription = "All other notifications";
                int important = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(channelId, channelName, important);
                channel.setDescription(channelDescription);
                // Register the channel with the system.
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                assert notificationManager != null;
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only appUpdateInfo is reset; updateIntent and isUpdateDownloaded keep their values.
     */
    private void clearUpdateIntent() {
        try {
            this.appUpdateInfo = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startUpdateFlow() {
        try {
            // A null appUpdateInfo is only logged and execution continues. Any exception from the
            // call below goes to the inner catch and is logged through logInAppUpdate rather than
            // printed.
            if (appUpdateInfo == null) {
                logInAppUpdate("Missing intent to start the flow!");
            }
            try {
                logInAppUpdate("Starting update flow...");
                appUpdateManager.a(this.appUpdateInfo, 0, this, 0x1);
            } catch (Exception e) {
                logInAppUpdate("Sending pending intent failed:" + e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches a success listener and a failure listener to the object returned by
     * appUpdateManager.b() and returns straight away, before either listener runs. Both listeners
     * only log, and a failure inside either one is printed, not rethrown.
     */
    private void completeUpdate2() {
        try {
            logInAppUpdate("Update completion requested...");
            appUpdateManager.b().a(new com.google.android.a.a.e.b_2<Void>() {
                @Override
                public void a(Void aVoid) {
                    try {
                        logInAppUpdate("completeUpdate(): successful request");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).a(new com.google.android.a.a.e.a_2() {
                @Override
                public void a(Exception e) {
                    try {
                        logInAppUpdate("completeUpdate() failed\n" + e);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Results arrive asynchronously through the success or failure listener, and this method
     * returns before either runs. The success path logs a summary, then either passes the info to
     * onUpdateAvailable or clears the stored info. The downloaded-status check is independent of
     * that choice: status 11 with availability other than 2 clears the info and still shows the
     * snackbar.
     */
    private void checkForUpdate() {
        try {
            appUpdateManager.a()
                    .a(new com.google.android.a.a.e.b_2<com.google.android.a.a.a.a_2>() {
                        @Override
                        public void a(com.google.android.a.a.a.a_2 info) {
                            try {
                                // The current version code in this log line is the literal 212,
                                // not a value read from info; the other four values all come from
                                // info.
                                logInAppUpdate(String.format("Package Name: %s\n" +
                                                "Current version code: %s\n" +
                                                "Available version code: %s\n" +
                                                "Update availability: %s\n" +
                                                "Current install status: %s",
                                        info.a(), 212, info.b(),
                                        updateAvailabilityName(info.c()), info.d()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // 2: an update is available; 0: the update type that is asked for.
                                if (info.c() == 2 && info.b(0)) {
                                    MainActivity.this.onUpdateAvailable(info);
                                } else {
                                    // Every other result leads here, including availability 2 when
                                    // info.b(0) is false, and drops the previously stored info.
                                    clearUpdateIntent();
                                }
                                // 11: the update has been downloaded.
                                if (info.d() == 11) {
                                    showUpdateSnackbar();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).a(new com.google.android.a.a.e.a_2() {
                @Override
                public void a(Exception e) {
                    try {
                        logInAppUpdate("getAppUpdateInfo() failed!\n" + e);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LENGTH_INDEFINITE keeps the bar visible until it is dismissed or RELOAD is tapped, and
     * RELOAD calls completeUpdate2. The bar is anchored on fab, so an exception while building it,
     * such as one caused by a missing view, is caught here and nothing is shown.
     */
    private void showUpdateSnackbar() {
        try {
            Snackbar snackbar = Snackbar
                    .make(fab, "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);

            snackbar.setAction("RELOAD", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Call this method to activate the restart of the application
                    try {
                        completeUpdate2();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            snackbar.e();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On API 24 and above this returns the first entry of the configuration's locale list, and
     * below that the single config.locale. Any exception returns null, so callers must handle a
     * null locale.
     */
    private static Locale getLocale(Configuration config) {
        try {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * On API 22 and above all cookies are removed with no completion callback, and flush() then
     * writes the change to storage. Older versions clear all cookies and session cookies between
     * startSync and stopSync, then call sync() to push the change out. Errors are only printed, so
     * the caller cannot tell whether any cookies survived.
     */
    public static void clearCookies(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
                cookieSyncMngr.startSync();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                cookieSyncMngr.stopSync();
                cookieSyncMngr.sync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Issues a GET for the given url from doInBackground through appConfig's HTTP client, passing
     * a ResponseHandler. handleResult is an empty protected hook that runs on the UI thread after
     * doInBackground returns, and a subclass can override it.
     */
    public class FetchTask extends AsyncTask<Void, Integer, Void> {
        final String url;

        public FetchTask(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.d("MainActivity", url);
            appConfig.getHttpClient().get(url, new ResponseHandler());
            // Because doInBackground always returns null, onPostExecute and handleResult always
            // receive null.
            return null;
        }

        @Override
        protected void onPostExecute(Void params) {
            handleResult(params);
        }

        protected void handleResult(Void params) {
        }

        /**
         * Its success and failure callbacks have empty bodies, so whatever the request returns,
         * whether a status, headers or a body, is not acted on here.
         */
        private class ResponseHandler extends AsyncHttpResponseHandler {
            @Override
            public void onSuccess(int statusCode, e_2[] headers, byte[] response) {
            }

            @Override
            public void onFailure(int statusCode, e_2[] headers, byte[] errorResponse, Throwable e) {
            }
        }
    }
}

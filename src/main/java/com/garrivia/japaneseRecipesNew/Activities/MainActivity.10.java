/*
 * Hosts the app's main screen: it inflates the options menu, opens the settings screen in the
 * frame container, and creates the shared AppConfig helper in onResume if none exists yet. Several
 * methods send HTTP GETs through that helper and copy what comes back into AppConfig's static
 * fields and its SharedPreferences: remote config values (retry limit, invite image), premium
 * features and product ids, and referral keys and rewards. Text-to-speech setup results arrive in
 * onInit. onDestroy closes AppConfig's stores, resets shared static flags and shuts text-to-speech
 * down, each step in its own try block.
 */
package com.garrivia.japaneseRecipesNew.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.s;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import b.a.a.a.e_2;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lapism.searchview.widget.SearchView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrivia.japaneseRecipesNew.OtherFragments.SettingsFragment;
import com.garrivia.japaneseRecipesNew.R;
import com.garrivia.japaneseRecipesNew.common.AppConfig;
import com.garrivia.japaneseRecipesNew.fragments.HomeFragment;
import com.garrivia.japaneseRecipesNew.fragments.SyncTask;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TextToSpeech.OnInitListener so that onInit receives the result of setting up the
 * textToSpeech field.
 */
public class MainActivity extends android.support.v7.app.b_2 implements TextToSpeech.OnInitListener,
        com.google.android.a.a.b.c_2 {
    /**
     * Static, so the value outlives a single activity instance; onDestroy sets it back to false.
     */
    public static boolean adsEnabled = false;
    public static int launchCount = 0;
    /**
     * Request code passed to startActivityForResult in sendAppInvite, so the invite result can be
     * told apart from other results.
     */
    private static final int RC_APP_INVITE = 612;
    public static int retryCount = 0;
    public static boolean adsDisabled = false;
    public LinearLayout adLayout;
    public Toolbar toolbar = null;
    public boolean inviteShown;
    /**
     * Shared helper for HTTP clients, URL parameters and the databases and JSON cache; onResume
     * creates it only when it is still null, and onDestroy closes its stores.
     */
    public AppConfig api;
    Tracker analyticsTracker;
    ArrayList<String> searchHistory;
    private CharSequence title;
    /**
     * Must be assigned before fetchRemoteConfig runs, because that method calls it straight away
     * and only a catch-all stops the failure.
     */
    private com.google.firebase.remoteconfig.a_2 remoteConfig;
    private ProgressDialog progressDialog;
    private com.google.android.a.a.a.b_2 appUpdateManager;
    /**
     * When true at resume, onResume shows the exit confirmation dialog once and clears the flag
     * first, so a second resume does not show it again.
     */
    private boolean billingReady;
    /**
     * Used by onInit to set the speech language; onDestroy stops it, shuts it down and clears the
     * reference.
     */
    private TextToSpeech textToSpeech;
    public SearchView searchView;
    public NavigationView navigationView;
    public LoadTask loadTask;
    public AdSize adSize;
    public FirebaseAnalytics firebaseAnalytics;
    public DrawerLayout drawerLayout;
    public AppBarLayout appBarLayout;
    public FavouriteTask adLoadListener;
    /**
     * Used by loadPremiumFeatures to fetch each feature image ahead of time.
     */
    ImageLoader imageLoader;
    LinearLayout contentLayout;
    /**
     * Unbound in onDestroy; an unbind failure there is ignored so the rest of the teardown still
     * runs.
     */
    ServiceConnection billingConnection;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        try {
            // AppConfig.tastyLayout chooses between the two menu resources. The method returns
            // true even if inflating throws, so the menu is still shown, possibly empty.
            if (!AppConfig.tastyLayout) {
                getMenuInflater().inflate(R.menu.menu_grid, menu);
            } else {
                getMenuInflater().inflate(R.menu.menu_grid_tasty, menu);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void onDestroy() {
        // Each cleanup step has its own try block, so a failure in one, such as a store that was
        // never opened, does not skip the later steps or super.onDestroy.
        try {
            // Static flag in AppConfig, so code outside this activity can see that it has been
            // torn down.
            AppConfig.isDestroyed = true;
            api.recipeDb.closeAll();
            api.favouritesDb.close();
            api.jsonCache.close();
            api.shoppingDb.close();

            api.historyDb.close();
            SyncTask.running = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // unbindService throws if the connection was never bound; the empty catch lets
            // teardown carry on in that case.
            unbindService(billingConnection);
        } catch (Exception e) {
        }


        try {
            adsEnabled = false;
            clearCookies(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Clearing the static SyncTask instance drops its hold on state from this activity
            // once it is gone.
            SyncTask.instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (textToSpeech != null) {
                // Speech is stopped before shutdown, and the field is cleared so later calls find
                // null rather than a released engine.
                textToSpeech.stop();
                textToSpeech.shutdown();
                textToSpeech = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
        super.onDestroy();
    }


    @Override
    public void onInit(int status) {
        // Stays null only if the check below throws; otherwise it holds one of three status
        // messages that are logged at the end.
        String output = null;
        try {
            if (status == TextToSpeech.SUCCESS) {
                int result = 0;
                try {
                    // Tries the device's default locale first. If that call throws, it retries
                    // with US English, and if that also throws it returns without logging.
                    result = textToSpeech.setLanguage(Locale.getDefault());
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                        result = textToSpeech.setLanguage(Locale.US);

                    } catch (Exception e1) {
                        e1.printStackTrace();
                        return;
                    }
                }
                try {
                    // setLanguage reports missing data or an unsupported language through its
                    // return value, not by throwing, so the result has to be checked here.
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        // Language data is missing or the language is not supported.
                        output = "This Language is not supported";
                    } else {
                        output = "Initilization Success!";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                output = "Initilization Failed!";
            }
            Log.e("TTS", output);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Three ids are handled here and return true; any other id goes to super. If the
            // handling itself throws, the method still returns true.
            final int itemIdd = item.getItemId();

            try {
                if (itemIdd == android.R.id.home) {
                    try {
                        // The home/up button is treated the same as the system back button.
                        onBackPressed();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                if (itemIdd == R.id.action_search) {
                    try {
                        showSearchView(item);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                if (itemIdd == R.id.settings_option) {
                    try {
                        // Builds the settings screen in frame_container and tags it with the
                        // settings title string, then hides the search bar and shows the toolbar
                        // so the settings screen gets a plain toolbar.
                        final SettingsFragment fragment1 = new SettingsFragment();
                        final s transaction = getSupportFragmentManager().a();
                        transaction.b(R.id.frame_container, fragment1, getString(R.string.action_settings));
                        assert b() != null;
                        b().a(getString(R.string.action_settings));
                        searchView.setVisibility(View.GONE);
                        toolbar.setVisibility(View.VISIBLE);
                        // Passes the "settings" name to the transaction before it is finished by
                        // transaction.c() below, so nothing is applied until every call on the
                        // transaction is made.
                        transaction.a("settings");
                        try {
                            AppConfig.trackEvent("options", "Settings", AppConfig.eventTracker, true);
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                        transaction.c();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return super.onOptionsItemSelected(item);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Sends one GET to the given URL on a background thread. Its pre, post and response callbacks
     * are empty, so the response is dropped and nothing is returned to the activity.
     */
    public class FetchTask extends AsyncTask<Void, Void, Void> {

        final String url;

        public FetchTask(final String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.d("MainActivity", url);
            // Uses the helper's synchronous client, so doInBackground blocks on the worker thread
            // until the request ends and the handler has been called.
            api.getSyncHttpClient().get(url, new ResponseHandler());
            return null;
        }

        @Override
        protected void onPostExecute(Void feed) {

        }

        private class ResponseHandler extends AsyncHttpResponseHandler {
            @Override
            public void onSuccess(int statusCode, e_2[] headers, byte[] responseBody) {

            }

            @Override
            public void onFailure(int statusCode, e_2[] headers, byte[] responseBody,
                                  Throwable error) {

            }
        }
    }


    @Override
    protected void onPause() {
        try {
            try {
                if (appUpdateManager != null) {
                    // Paired with the call on appUpdateManager in onResume: a runs on resume and b
                    // runs here on pause, each only when the manager exists.
                    appUpdateManager.b(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        try {
            super.onPause();
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only request code 331 is checked. A cancelled request gives empty arrays, so the length
        // is tested before the first result is read.
        switch (requestCode) {
            case 331: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {

                    int grantResult = grantResults[0];
                }
            }
        }
    }

    @Override
    protected void onResume() {
        try {
            // Builds the AppConfig helper here if it does not exist yet, before the update-manager
            // call and super.onResume, so code that runs later in the resume finds api set.
            if (api == null) {
                api = new AppConfig(this, analyticsTracker);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        try {
            try {
                if (appUpdateManager != null) {
                    appUpdateManager.a(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        super.onResume();


        try {
            if (billingReady) {
                billingReady = false;
                // Not cancelable, so the user has to pick a button. Exit calls onBackPressed and
                // Cancel only closes the dialog.
                AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).
                                setMessage(R.string.sure_to_exit).setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).create();
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void fetchRemoteConfig() {
        try {
            // Expiration in seconds. It drops to 0 when the settings flag is set, so every call
            // fetches again instead of using a value up to an hour old.
            long cacheExpiration = 3600; // 1 hour in seconds.
            // No caching when the config settings flag is set.
            if (remoteConfig.c().getConfigSettings().a()) {
                cacheExpiration = 0;
            }

            remoteConfig.a(cacheExpiration)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // Only a successful fetch goes on. A failed task changes nothing, and
                            // AppConfig keeps its current values.
                            if (task.isSuccessful()) {
                                try {
                                    remoteConfig.b();
                                    // 0 means the limit was not supplied: if "retry_limit" is
                                    // missing or does not parse, for example "abc", the value
                                    // stays 0 and maxTrials is left as it was.
                                    int retryCountNew = 0;
                                    String inviteLink = null;
                                    try {
                                        String retry_limit = remoteConfig.a("retry_limit");
                                        try {
                                            retryCountNew = Integer.parseInt(retry_limit);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        String invite_img = remoteConfig.a("invite_image_url");
                                        inviteLink = invite_img;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        String enableNative = remoteConfig.a("enable_native_ad");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // A positive value such as 5 sets AppConfig.maxTrials to 5 and
                                    // saves it under "maxtrials", so a later launch can read it
                                    // without fetching again.
                                    if (retryCountNew != 0) {
                                        try {
                                            AppConfig.maxTrials = retryCountNew;
                                            AppConfig.prefs.edit().putInt("maxtrials", retryCountNew).apply();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    try {
                                        // A null or empty link is skipped, so the image URL that
                                        // sendAppInvite uses keeps its last value.
                                        if (inviteLink != null && !inviteLink.isEmpty()) {
                                            AppConfig.inviteImageUrl = inviteLink;
                                            AppConfig.prefs.edit().putString("invite_imgurl", inviteLink).apply();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void sendAppInvite() {
        try {
            // Uses AppConfig.inviteImageUrl, which fetchRemoteConfig may have refreshed, as the
            // custom image of the invite.
            Intent intent = new AppInviteInvitation.IntentBuilder("Invite your friends")
                    .setMessage("Found this awesome cooking app")
                    .setDeepLink(Uri.parse("http://recipes.example/homepage"))
                    .setCustomImage(Uri.parse(AppConfig.inviteImageUrl))
                    .setCallToActionText("Download now")
                    .build();
            startActivityForResult(intent, RC_APP_INVITE);
            try {
                // The event is tracked after the invite screen is started, so a tracking failure
                // is caught on its own and does not stop the invite.
                AppConfig.trackEvent("AppInvite", "User clicked on app invite", AppConfig.eventTracker, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Loads the premium features and product ids
    public void loadPremiumFeatures() {
        try {
            // The decoded base URL plus the helper's URL parameters form the GET; the response is
            // handled asynchronously in the callbacks below.
            api.getHttpClient().get(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvaWFwLnBocD90eXBlPWZlYXR1cmVz", Base64.DEFAULT)) + api.getUrlParams(), new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {

                }

                @Override
                public void onRetry(int retryNo) {
                    // called when request is retried
                }

                @Override
                public void onSuccess(int statusCode, e_2[] headers, byte[] response) {
                    if (response != null) {
                        try {
                            final String chaptersObject = new String(response);
                            JSONObject chProv = new JSONObject(chaptersObject);
                            SharedPreferences.Editor editor = null;
                            // getString throws if "oneliner" is missing, which aborts the whole
                            // parse, so no ids are stored and no price load starts. A value of
                            // "none" or an empty string counts as no premium option.
                            String oneLinerText = chProv.getString("oneliner");
                            if (oneLinerText != null && !oneLinerText.isEmpty() && !oneLinerText.equals("none")) {
                                AppConfig.premiumOptionAvailable = true;
                                editor = AppConfig.prefs.edit().putBoolean("cookbookPremiumOptionAvailable", true);

                            } else {
                                AppConfig.premiumOptionAvailable = false;
                                editor = AppConfig.prefs.edit().putBoolean("cookbookPremiumOptionAvailable", false);
                            }
                            editor.apply();
                            JSONArray featArray = chProv.getJSONArray("features");
                            ArrayList<String> imgArray = new ArrayList<>();
                            ArrayList<String> textArray = new ArrayList<>();
                            ArrayList<String> subTextArray = new ArrayList<>();
                            // Each feature's image is requested through the image loader as the
                            // list is built. The listener callbacks are empty, so nothing happens
                            // when a load finishes.
                            for (int j = 0; j < featArray.length(); j++) {
                                JSONObject one = featArray.getJSONObject(j);
                                imgArray.add(one.getString("img"));
                                imageLoader.loadImage(one.getString("img"), new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });
                                textArray.add(one.getString("text"));
                                subTextArray.add(one.getString("sub"));

                            }
                            // If "month" is missing, "year" and "removeads" are skipped as well. A
                            // missing "removeads" is caught on its own, so the monthly and annual
                            // ids are still kept.
                            JSONObject ids = chProv.getJSONObject("ids");
                            try {
                                AppConfig.monthlyId = ids.getString("month");
                                AppConfig.prefs.edit().putString("monthlyID", ids.getString("month")).apply();
                                AppConfig.annualId = ids.getString("year");
                                AppConfig.prefs.edit().putString("annualID", ids.getString("year")).apply();
                                try {
                                    AppConfig.removeAdsId = ids.getString("removeads");
                                    AppConfig.prefs.edit().putString("premiumID_IAP_removeads", ids.getString("removeads")).apply();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The raw response is cached under featuresKey only when the features
                            // array has entries, so an empty list never replaces an earlier cached
                            // one.
                            if (featArray.length() > 0) {

                                api.jsonCache.put(new String(response), AppConfig.featuresKey);

                            }
                            (new PriceLoadTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {

                }

            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkReferral() {
        try {
            //referral
            AsyncHttpClient cl;
            AsyncHttpResponseHandler asy;
            String url;
            // With no referral id yet, the server is asked to create one for this device id. Once
            // an id exists, a check on its installs runs instead, unless referralDone is set.
            if (AppConfig.referralId.isEmpty()) {
                // no referral id yet: ask the server to generate one
                cl = api.getHttpClient();
                url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9yZWZlcnJhbC9yZWZlcnJhbC5waHA=", Base64.DEFAULT)) + "?devid=" + AppConfig.deviceId + "&generate" + api.getUrlParams();
                asy = new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, e_2[] headers, byte[] response) {

                        try {
                            String chaptersObject = new String(response);
                            JSONObject refObject = new JSONObject(chaptersObject);
                            String refKey = refObject.getString("refKey");
                            // A null or empty refKey is ignored, so the next call asks for an id
                            // again.
                            if (refKey != null && !refKey.isEmpty()) {
                                //save the referalid
                                AppConfig.prefs.edit().putString("referalid", refKey).apply();
                                AppConfig.referralId = refKey;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {

                    }


                };
            } else {
                // Once the referral reward is done, no request is sent at all, because the method
                // returns before cl.get is reached.
                if (AppConfig.referralDone) {
                    return;
                }
                // check how many installs the referral id has brought
                cl = api.getHttpClient();
                url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9yZWZlcnJhbC9yZWZlcnJhbC5waHA=", Base64.DEFAULT)) + "?check=" + AppConfig.referralId + api.getUrlParams();
                asy = new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, e_2[] headers, byte[] response) {

                        try {
                            String chaptersObject = new String(response);
                            JSONObject refObject = new JSONObject(chaptersObject);
                            try {
                                int installs = Integer.parseInt(refObject.getString("installs"));
                                int installMax = refObject.getInt("installMax");
                                // Worked example with installMax 10: 25 installs passes 10,
                                // becomes a limit of 20 and still passes, so lifetime premium is
                                // granted. 12 installs fails the raised limit of 20 and only gets
                                // 30 days, and only if the stored validity still equals the
                                // sentinel string. Below 10 installs, nothing happens.
                                if (installs >= installMax) {
                                    installMax += 10;
                                    boolean show = false;
                                    if (installs >= installMax) {
                                        show = true;
                                        //free lifetime premium
                                        AppConfig.referralPremium = true;
                                        //save in shared prefs
                                        AppConfig.prefs.edit().putBoolean("referalpremium", true).apply();
                                        AppConfig.prefs.edit().putString("referalpremiumvalidity", "01-01-2030").apply();
                                        try {
                                            AppConfig.trackEvent("Referral", "User got lifetime referral", AppConfig.eventTracker, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (AppConfig.referralValidity.equals("01-01-2011")) {
                                        AppConfig.referralPremium = true;
                                        //save in shared prefs
                                        AppConfig.prefs.edit().putBoolean("referalpremium", true).apply();
                                        // 30 days of premium
                                        show = true;
                                        Calendar cal = Calendar.getInstance();
                                        // The end date is today plus 30 days, written in the
                                        // dd-MMM-yyyy pattern and stored as the referral premium
                                        // validity.
                                        cal.add(Calendar.DATE, 30);
                                        SimpleDateFormat sd = new SimpleDateFormat("dd-MMM-yyyy");
                                        String dateV = sd.format(cal.getTime());
                                        System.out.println("referal valid until date=> " + dateV);
                                        AppConfig.prefs.edit().putString("referalpremiumvalidity", dateV).apply();
                                        try {
                                            AppConfig.trackEvent("Referral", "User got 1 month referral", AppConfig.eventTracker, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The welcome dialog appears only when one of the two rewards
                                    // was just given. Its single OK button restarts this activity
                                    // so the premium state is read again.
                                    if (show) {
                                        AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).setCancelable(false).setTitle(R.string.welcome_premium).
                                                setMessage(R.string.welcome_premium_message).setPositiveButton(MainActivity.this.getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                                    // CLEAR_TOP together with finish() before
                                                    // startActivity leaves one fresh MainActivity. The
                                                    // "target" extra "none" is passed to the new
                                                    // instance.
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    intent.putExtra("target", "none");

                                                    finish();
                                                    startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).create();
                                        dialog.show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {

                    }


                };


            }
            // Both branches set cl, url and asy before this line; the branch with referralDone
            // returns earlier, so this line sends exactly one request.
            cl.get(url, asy);
            //referral
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTitle(final CharSequence title) {
        try {
            // The title is stored before b() is checked, so it is kept even when b() returns null.
            this.title = title;
            if (b() != null)
                b().a(this.title);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshHomeFragment() {
        try {
            // Looks up whatever is in frame_container. Only a HomeFragment is refreshed; another
            // fragment, or none, since instanceof is false for null, leaves the screen as it is.
            final android.support.v4.app.g fragment = getSupportFragmentManager().a(
                    R.id.frame_container);
            if (fragment instanceof HomeFragment) {
                try {
                    ((HomeFragment) fragment).refresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

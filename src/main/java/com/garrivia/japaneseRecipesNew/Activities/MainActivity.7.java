/*
 * Routes the results of activities this screen started, chosen by request code: the in-app update
 * flow, two kinds of voice recognition result, saving, reading and hinting credentials, Google
 * sign-in, two in-app purchase flows, the Facebook callback manager and app invites. A purchase is
 * read from its JSON data, packed into a URL-encoded query string that is handed to UserSyncTask,
 * recorded in AppConfig's static flags and shared preferences, and then logged to Firebase
 * Analytics. Voice results go either to the top fragment or to performSearch, and credential
 * results go to handleCredential or fall back to hintLogin, depending on the autoSignInDisabled
 * flag. Each branch sits in its own try block, so one failing branch never stops the later ones or
 * the final call to super. FetchTask is a small AsyncTask that starts an HTTP GET through the
 * activity's client.
 */
package com.garrivia.japaneseRecipesNew.Activities;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.google.android.a.a.b.c_2;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lapism.searchview.widget.SearchView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.japaneseRecipesNew.OtherFragments.BackHandlerFragment;
import com.garrivia.japaneseRecipesNew.R;
import com.garrivia.japaneseRecipesNew.config.AppConfig;
import http.client.core.message.Header;
import java.net.URLEncoder;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static fields are shared by every instance and open to other classes. The instance fields
 * hold the views, the analytics handle and the sign-in flags that onActivityResult reads.
 */
public class MainActivity extends AppCompatActivity implements
        c_2, TextToSpeech.OnInitListener {


    /**
     * onActivityResult has a parameter with the same name that shadows this field, so every check
     * inside that method reads the incoming code and not this value.
     */
    static int requestCode = 0;
    public static boolean isDrawerOpen = false;
    public static int launchCount = 0;
    public static boolean adsEnabled = false;
    public static boolean adsDisabled = false;
    /**
     * Voice results only start a search through performSearch when this view is not null.
     */
    public SearchView searchView;
    public LinearLayout adLayout;
    public FloatingActionButton fab2;
    /**
     * Used for the "iap" and share events. If it is null, logEvent throws inside its own try, and
     * the purchase flags set before that call still stand.
     */
    public FirebaseAnalytics firebaseAnalytics;
    private TextToSpeech textToSpeech;
    ArrayList<String> recentSearches;
    ArrayList<com.lapism.searchview.widget.b_2> searchItems;


    private com.google.android.a.a.a.a_2 appUpdateInfo;

    LinearLayout contentLayout;
    CallbackManager callbackManager;
    /**
     * When true, a credential from a hint result is ignored, and a failed credential read does not
     * fall back to hintLogin.
     */
    boolean autoSignInDisabled;
    boolean credentialReadFailed;


    /**
     * Runs the request for one URL off the main thread. The outcome goes to ResponseHandler, not
     * to the value that doInBackground returns.
     */
    public class FetchTask extends AsyncTask<Void, Void, Void> {


        final String url;


        /**
         * The URL is fixed when the task is built, so each request needs a new task, and an
         * AsyncTask can only be executed once anyway.
         */
        public FetchTask(String links) {
            super();
            url = links;
        }


        @Override
        protected void onPreExecute() {

        }


        @Override
        protected Void doInBackground(Void... params) {

            Log.d("MainActivity", url);
            // The response is delivered to the handler object passed here. doInBackground always
            // returns null, so onPostExecute learns nothing about the request's result.
            MainActivity.this.appConfig.getHttpClient().get(url, new ResponseHandler());

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            // handleResult is protected, so a subclass can hook in after the background step
            // finishes.
            handleResult(result);
        }


        protected void handleResult(Void result) {


        }


        private class ResponseHandler extends AsyncHttpResponseHandler {

            @Override
            public void onSuccess(int responseCode, Header[] headers, byte[] response) {


            }


            @Override
            public void onFailure(int responseCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }

        }

    }


    /**
     * Runs every if-branch in turn against the same request code rather than stopping at the first
     * match, and calls super last.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            // Code 1 only logs when the result is not RESULT_OK. A successful result needs no
            // action here.
            if (requestCode == 1) {
                if (resultCode != RESULT_OK) {
                    logInAppUpdate(
                            "Update flow failed! Result code: " + resultCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The null check on intent comes before any extras are read. A cancelled recognition
            // falls through without doing anything.
            if (requestCode == 2198 && resultCode == RESULT_OK && null != intent) {
                try {
                    // If the results extra is missing, get(0) throws. The inner catch swallows
                    // that, so neither the fragment nor the search runs.
                    String thingsYouSaid = intent.getStringArrayListExtra(
                            RecognizerIntent.EXTRA_RESULTS).get(0);

                    // get top fragment
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
                    // allow recipes search
                    if (fragment != null && fragment instanceof BackHandlerFragment) {
                        ((BackHandlerFragment) fragment).onSearchQuery(thingsYouSaid);
                    } else {
                        // If the top fragment is not a BackHandlerFragment, the search runs at
                        // activity level, and only when the search view exists. Otherwise the
                        // spoken text is dropped.
                        if (searchView != null) {
                            try {
                                performSearch(thingsYouSaid, true, false);
                                // track voice search
                                try {
                                    // Tracking sits in its own try, so a failure here cannot undo
                                    // a search that has already run.
                                    AppConfig.trackEvent("Voice Search", thingsYouSaid, "Language- " + AppConfig.language + " Country- " + AppConfig.country, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Only logs whether saving the credential succeeded. No state changes either way.
            if (requestCode == 23511) {
                if (resultCode == RESULT_OK) {
                    // Save operation succeeded.
                    Log.d("MainActivity", "SAVE: OK");

                } else {
                    // The save operation was cancelled.
                    Log.e("MainActivity", "SAVE: Canceled by user");

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Handles a credential picked from a hint. It is used only when it has an id and auto
            // sign-in is not disabled.
            if (requestCode == 23411) {
                try {
                    if (resultCode == RESULT_OK) {
                        Credential credential = intent.getParcelableExtra(Credential.EXTRA_KEY);
                        // A missing credential extra throws a NullPointerException here, and the
                        // surrounding catch swallows it.
                        if (credential.getId() != null) {
                            Log.e("onCredentialRetrieved()", "from hint result");
                            if (!autoSignInDisabled) {
                                handleCredential(credential);
                            }
                        }
                    } else {
                        Log.e("MainActivity", "Hint Read: NOT OK");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A successful read goes to handleCredential whatever the autoSignInDisabled flag
            // says. A failed read falls back to the hint flow unless auto sign-in is disabled.
            if (requestCode == 2311) {

                try {
                    if (resultCode == RESULT_OK) {
                        // Credential Read: OK

                        Credential credential = intent.getParcelableExtra(Credential.EXTRA_KEY);

                        Log.e("onCredentialRetrieved()", "from read credentials");
                        handleCredential(credential);
                    } else {
                        Log.e("MainActivity", "Credential Read: NOT OK");

                        if (!autoSignInDisabled) {
                            hintLogin();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Unlike code 2198, these results always go to performSearch and never to the top
            // fragment. They also guard against a null list, an empty list and an empty first
            // string before using it.
            if (requestCode == 100 && resultCode == RESULT_OK) {
                try {

                    ArrayList<String> result = intent
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (result != null && result.size() > 0) {
                        String resultString = result.get(0);
                        if (!TextUtils.isEmpty(resultString)) {
                            if (searchView != null) {


                                try {
                                    performSearch(resultString, true, false);

                                    // track voice search
                                    try {
                                        AppConfig.trackEvent("Voice Search", resultString, "Language- " + AppConfig.language + " Country- " + AppConfig.country, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Code 0 is passed on whatever the result code, because the Task from
            // getSignedInAccountFromIntent carries the failure when sign-in was cancelled or went
            // wrong.
            if (requestCode == 0) {
                try {
                    handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(intent));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // These are declared outside both purchase branches so codes 1001 and 1002 share them.
            // Each branch overwrites them from its own intent.
            int responseCode = 0;
            String purchaseData = "";
            String dataSignature = "";
            // Code 1001 is a premium subscription purchase. Every later step runs only when the
            // result is RESULT_OK and the purchase JSON parses.
            if (requestCode == 1001) {
                try {
                    // If RESPONSE_CODE is absent, getIntExtra gives 0, and that value is sent on
                    // as the responsecode parameter.
                    responseCode = intent.getIntExtra("RESPONSE_CODE", 0);
                    purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
                    dataSignature = intent.getStringExtra("INAPP_DATA_SIGNATURE");

                    if (resultCode == RESULT_OK) {
                        try {
                            // If the purchase data is not valid JSON, or productId or
                            // purchaseToken is missing, the exception skips the sync, the premium
                            // flag and all tracking for this purchase.
                            JSONObject jo = new JSONObject(purchaseData);
                            String sku = jo.getString("productId");
                            String token = jo.getString("purchaseToken");
                            // orderId and purchaseState are optional. When either is absent, the
                            // literal "unknown" is sent in its place.
                            String orderId = "unknown";
                            try {
                                orderId = jo.getString("orderId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String purchaseState = "unknown";
                            try {
                                purchaseState = jo.getString("purchaseState");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            // Each value is URL-encoded before it is joined in. For example, sku
                            // "premium_monthly" gives
                            // "?type=premium&subsciptionid=premium_monthly&purchasetoken=…", and
                            // then the subscription suffix is added below.
                            String param = "?type=premium&subsciptionid=" + java.net.URLEncoder.encode(sku) + "&purchasetoken=" + java.net.URLEncoder.encode(token) + "&purchaseState=" + java.net.URLEncoder.encode(purchaseState) + "&orderId=" + java.net.URLEncoder.encode(orderId);
                            // The period is picked by substring. "x_monthly" adds
                            // "&subscription=monthly", "x_annual" or "x_yearly" adds
                            // "&subscription=yearly", and any other sku adds no subscription
                            // parameter.
                            if (sku.contains("monthly")) {
                                param = param + "&subscription=monthly";
                            } else if (sku.contains("annual") || sku.contains("yearly")) {
                                param = param + "&subscription=yearly";
                            }

                            try {
                                param = param + "&responsecode=" + URLEncoder.encode(String.valueOf(responseCode));
                                param = param + "&signature=" + URLEncoder.encode(dataSignature);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The sync starts before the local premium flag is set. Both happen in
                            // the same pass, so a later analytics failure does not roll back
                            // either one.
                            UserSyncTask userSyncTask = new UserSyncTask(param);
                            userSyncTask.execute();


                            // set preference
                            AppConfig.isPremium = true;
                            // The flag is saved with apply(), which returns at once and writes in
                            // the background, so the premium state stays set in the saved
                            // preferences.
                            AppConfig.preferences.edit().putBoolean("cookbookPremiumTest", true).apply();
                            try {
                                AppConfig.trackEvent("User purchased premium", sku, AppConfig.country + " " + AppConfig.trackingLabel, true);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Bundle params = new Bundle();

                                params.putString("product_id", sku);

                                // The cost stays 0 when the sku matches neither period or the
                                // price string fails Long.valueOf. Either way the event is still
                                // logged.
                                Long cost = 0L;

                                try {
                                    if (sku.contains("monthly")) {
                                        params.putString("product_name", "monthly premium cookbook");
                                        cost = Long.valueOf(AppConfig.monthlyPrice);
                                    } else if (sku.contains("annual") || sku.contains("yearly")) {
                                        params.putString("product_name", "yearly premium cookbook");
                                        cost = Long.valueOf(AppConfig.yearlyPrice);
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                                // VALUE and PRICE both get the same whole-number cost, and
                                // CURRENCY is filled from AppConfig.country.
                                params.putLong(FirebaseAnalytics.Param.VALUE, cost);
                                params.putLong(FirebaseAnalytics.Param.PRICE, cost);
                                params.putString(FirebaseAnalytics.Param.CURRENCY, AppConfig.country);
                                params.putInt(FirebaseAnalytics.Param.QUANTITY, 1);

                                firebaseAnalytics.logEvent("iap", params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Code 1002 is the ads-removal purchase. It parses the purchase the same way as code
            // 1001 but sets the ads-removed flag instead of premium.
            if (requestCode == 1002) {
                try {
                    // The shared variables are read again from this intent, so nothing left over
                    // from code 1001 leaks in here.
                    responseCode = intent.getIntExtra("RESPONSE_CODE", 0);
                    purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
                    dataSignature = intent.getStringExtra("INAPP_DATA_SIGNATURE");


                    if (resultCode == RESULT_OK) {
                        try {
                            JSONObject jo = new JSONObject(purchaseData);
                            String sku = jo.getString("productId");
                            String token = jo.getString("purchaseToken");
                            String orderId = "unknown";
                            try {
                                orderId = jo.getString("orderId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String purchaseState = "unknown";
                            try {
                                purchaseState = jo.getString("purchaseState");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            // The query string is built the same way as for code 1001. The chain
                            // below adds a "removeads" subscription value only when the sku is
                            // neither monthly nor yearly.
                            String param = "?type=premium&subsciptionid=" + java.net.URLEncoder.encode(sku) + "&purchasetoken=" + java.net.URLEncoder.encode(token) + "&purchaseState=" + java.net.URLEncoder.encode(purchaseState) + "&orderId=" + java.net.URLEncoder.encode(orderId);
                            if (sku.contains("monthly")) {
                                param = param + "&subscription=monthly";
                            } else if (sku.contains("annual") || sku.contains("yearly")) {
                                param = param + "&subscription=yearly";
                            } else if (sku.contains("removeads") || sku.contains("removeads")) {
                                param = param + "&subscription=removeads";
                            }

                            try {
                                param = param + "&responsecode=" + URLEncoder.encode(String.valueOf(responseCode));
                                param = param + "&signature=" + URLEncoder.encode(dataSignature);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // This runs for any sku that parses, so isAdsRemoved and its saved
                            // preference are set even when the sku is a monthly or yearly one.
                            UserSyncTask userSyncTask = new UserSyncTask(param);
                            userSyncTask.execute();

                            // set info
                            AppConfig.isAdsRemoved = true;
                            // Saved under its own key, apart from the premium key that code 1001
                            // writes.
                            AppConfig.preferences.edit().putBoolean("removeads_app", true).apply();
                            try {
                                AppConfig.trackEvent("User purchased removeads", sku, AppConfig.country + " " + AppConfig.trackingLabel, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Bundle params = new Bundle();
                                params.putString("product_id", sku);
                                Long cost = 0L;

                                try {
                                    // The removeads check is not part of the else-if chain. A sku
                                    // containing both "removeads" and "monthly" ends up with the
                                    // monthly name and price, because the later branch overwrites
                                    // them.
                                    if (sku.contains("removeads")) {
                                        params.putString("product_name", "removeads");
                                        // If removeAdsPrice does not parse, the
                                        // NumberFormatException skips the monthly and yearly
                                        // checks below, and the cost stays 0.
                                        cost = Long.valueOf(AppConfig.removeAdsPrice);
                                    }
                                    if (sku.contains("monthly")) {
                                        params.putString("product_name", "monthly premium cookbook");
                                        cost = Long.valueOf(AppConfig.monthlyPrice);
                                    } else if (sku.contains("annual") || sku.contains("yearly")) {
                                        params.putString("product_name", "yearly premium cookbook");
                                        cost = Long.valueOf(AppConfig.yearlyPrice);
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                                params.putLong(FirebaseAnalytics.Param.VALUE, cost);
                                params.putLong(FirebaseAnalytics.Param.PRICE, cost);
                                params.putString(FirebaseAnalytics.Param.CURRENCY, AppConfig.country);
                                params.putInt(FirebaseAnalytics.Param.QUANTITY, 1);

                                firebaseAnalytics.logEvent("iap", params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            try {
                // The callback manager is given every result, whatever the request code, so that
                // it can pick out its own requests. If it is null, the exception is caught and the
                // invite handling below still runs.
                callbackManager.onActivityResult(requestCode, resultCode, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // will handle app invite
            try {
                // Code 612 is the app-invite result, and it is handled only on RESULT_OK.
                if (requestCode == 612) {
                    if (resultCode == RESULT_OK) {
                        // Get the invitation IDs of all sent messages
                        try {
                            String[] ids = AppInviteInvitation.getInvitationIds(resultCode,
                                    intent);
                            // One SHARE event is logged for each invitation id. For example, three
                            // invitations sent give three events, each with its own
                            // app_invitation_id.
                            for (String id : ids) {

                                // log each sent invitation
                                Bundle payload = new Bundle();
                                payload.putString("app_invitation_id", id);
                                payload.putString(FirebaseAnalytics.Param.ITEM_ID, "http://app.example/home");
                                payload.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "app_invite");
                                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, payload);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Called last, after every branch has run. This lets the support library pass results
            // on to fragments that started their own requests.
            super.onActivityResult(requestCode, resultCode, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}

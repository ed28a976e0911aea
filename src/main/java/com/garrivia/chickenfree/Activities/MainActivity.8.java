package com.garrivia.chickenfree.Activities;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.android.billingclient.api.j_2;
import com.facebook.CallbackManager;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.mealplanner_Comment;
import com.garrivia.chickenfree.Data.mealplanner_SqlOperations;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import e.a.a.a.e_2;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements
        j_2 {
    //Vars
    private static boolean notificationsSetup = false;
    public boolean isActivityPaused = false;
    public FirebaseAnalytics firebaseAnalytics;
    static public boolean exiting = false;
    public BaseValues baseValues;
    CallbackManager callbackManager;
    TextView titleView, subtitleView;
    View containerView, emptyView;
    ImageView avatarImage, closeImage;
    TextView categoryTabLabel, countView;
    boolean autoSignInDisabled = false;
    boolean hintDisplayed = false;
    public InterstitialAd interstitialAd = null;
    ImageLoader imageLoader = null;
    /**
     * Returns true only when an interstitial was actually shown. Premium users and users who
     * bought ad removal never see one, and get a fresh ad request instead.
     */
    public boolean showInterstitialAd(String source) {
        try {
            Log.e("interad", source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The first-interstitial event is logged before the premium and loaded checks. It
            // fires for any source containing "first" in any case, even when no ad ends up being
            // shown.
            if (source != null && source.toLowerCase().contains("first")) {
                Bundle params = new Bundle();
                // The language falls back to "en" when no "languageset" preference has been saved.
                params.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                FirebaseAnalytics.getInstance(this).logEvent("firstInterShown", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!BaseValues.premium && !BaseValues.removeads_IAP && interstitialAd.isLoaded()) {
                interstitialAd.show();
                // The static flag is set only after show(), so it marks that an interstitial
                // covered the activity.
                exiting = true;
                try {
                    BaseValues.logAnalytics("Inter ad shown",
                            source, BaseValues.simcountry, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            // not shown: load the next ad
            requestAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null if reading or serialising fails, so callers must handle null.
     */
    public String getCollectionsJson() {
        String json = null;
        try {
            ArrayList<Collection> colleciton = baseValues.db_sqlite_operations_collections.readAllCollections(false, "");
            d.b.e.e_2 builder = new d.b.e.e_2();
            json = builder.a(colleciton);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns null on any failure.
     */
    public String getFavouritesJson() {
        String json = null;
        try {
            ArrayList<Recipe> favourites = baseValues.db_sqlite_operations.selectFavourites(0);
            d.b.e.e_2 builder = new d.b.e.e_2();
            json = builder.a(favourites);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns only the "sheroes" array of the stored home JSON for the selected language. It is
     * null when that key is absent or the stored JSON cannot be parsed.
     */
    public String getHomeJson() {
        String sheros = null;
        try {
            baseValues.db_sqlite_operations.openReadable();
            String home_json = baseValues.db_sqlite_operations.selectHomeJson(BaseValues.selected_language);
            sheros = new JSONObject(home_json).getJSONArray("sheroes").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sheros;
    }

    public String getFollowingCategoriesJson() {
        String json = null;
        try {
            // The database is opened for writing and closed again before the result is serialised.
            baseValues.db_sqlite_operations_clearables.openWritable();
            ArrayList<Category> categories = baseValues.db_sqlite_operations_clearables.getAllFollowing();
            baseValues.db_sqlite_operations_clearables.close();
            d.b.e.e_2 builder = new d.b.e.e_2();
            json = builder.a(categories);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Starts two independent asynchronous requests. The method returns before either finishes, and
     * the results only update static values and preferences.
     */
    public void fetchAppConfig() {
        //fetch onboarding,intro and premium ids
        try {
            baseValues.get_asyncObj().get(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + baseValues.getUrlParameters() + "&type=isLang", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                }

                @Override
                public void onSuccess(int statusCode, e_2[] headers, byte[] response) {
                    // Each key is read in its own try block, so a missing or bad key leaves that
                    // preference unchanged while the other keys are still applied.
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response));
                        try {
                            // Any value other than the exact string "true" stores false. A missing
                            // key stores nothing.
                            if (jsonObject.getString("onboarding").equals("true")) {
                                BaseValues.prefs.edit().putBoolean("onboardingskip", true).apply();
                            } else {
                                BaseValues.prefs.edit().putBoolean("onboardingskip", false).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (jsonObject.getString("indtroductory").equals("true")) {
                                BaseValues.prefs.edit().putBoolean("introductoryshow", true).apply();
                            } else {
                                BaseValues.prefs.edit().putBoolean("introductoryshow", false).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONObject jidArray = jsonObject.getJSONObject("premiumIds");
                            try {
                                BaseValues.monthlyID = jidArray.getString("monthly");
                                BaseValues.prefs.edit().putString("monthlyID", jidArray.getString("monthly")).apply();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                // The "sixMonth" id is kept both as the annual id and under the
                                // six-month preference key.
                                BaseValues.annualID = jidArray.getString("sixMonth");
                                BaseValues.prefs.edit().putString("annualID", jidArray.getString("sixMonth")).apply();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                BaseValues.prefs.edit().putString("six_month_premiumId", jidArray.getString("sixMonth")).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                BaseValues.prefs.edit().putString("monthly_premiumId", jidArray.getString("monthly")).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                BaseValues.prefs.edit().putString("lifeTime_premiumId", jidArray.getString("lifetime")).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Reads the stored value back. "monthly_premium" appears only if
                                // no monthly id has ever been saved.
                                Log.d("premiumvalue", "value = " + BaseValues.prefs.getString("monthly_premiumId", "monthly_premium"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // This is nested inside the premiumIds block, so the introductory
                                // ids are read only when "premiumIds" is present as an object.
                                JSONObject idJArray = jsonObject.getJSONObject("premiumIdsIntroductory");
                                try {
                                    BaseValues.prefs.edit().putString("six_month_premiumId_intro", idJArray.getString("sixMonth")).apply();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BaseValues.prefs.edit().putString("monthly_premiumId_intro", idJArray.getString("monthly")).apply();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BaseValues.prefs.edit().putString("lifeTime_premiumId_intro", idJArray.getString("lifetime")).apply();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            JSONArray idArray = jsonObject.getJSONArray("premiumIds");
                        } catch (Exception e) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, e_2[] headers, byte[] errorResponse, Throwable e) {
                    // called when the request fails
                }

                @Override
                public void onRetry(int retryNo) {
                    // called when request is retried
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        //fetch premium features
        try {
            baseValues.get_asyncObj().get(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvaWFwLnBocD90eXBlPWZlYXR1cmVz", Base64.DEFAULT)) + baseValues.append_UrlParameters(), new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                }

                @Override
                public void onSuccess(int statusCode, e_2[] headers, byte[] response) {
                    // A null body is ignored, and all previously stored premium state is kept.
                    if (response != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(response));
                            // A missing "oneliner" throws here and skips everything below:
                            // features, ids, the offline copy and the price task.
                            String oneLiner = jsonObject.getString("oneliner");
                            // An empty value or "none" means no premium option is offered. The
                            // flag is kept both in memory and in preferences.
                            if (oneLiner != null && !oneLiner.isEmpty() && !oneLiner.equals("none")) {
                                BaseValues.premiumOptionAvailable = true;
                                BaseValues.prefs.edit().putBoolean("cookbookPremiumOptionAvailable", true).apply();
                            } else {
                                BaseValues.premiumOptionAvailable = false;
                                BaseValues.prefs.edit().putBoolean("cookbookPremiumOptionAvailable", false).apply();
                            }

                            // Any feature missing "img", "text" or "sub", or a missing "ids"
                            // object, also aborts the rest of this handler.
                            JSONArray array = jsonObject.getJSONArray("features");
                            ArrayList<String> imagesList = new ArrayList<>();
                            ArrayList<String> nameList = new ArrayList<>();
                            ArrayList<String> descList = new ArrayList<>();

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                imagesList.add(obj.getString("img"));
                                ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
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
                                };
                                // The listener does nothing. The call only warms the image
                                // loader's cache, so feature images can show without a network
                                // round trip later.
                                imageLoader.loadImage(obj.getString("img"), imageLoadingListener);
                                nameList.add(obj.getString("text"));
                                descList.add(obj.getString("sub"));

                            }

                            //in app features
                            JSONObject idsObject = jsonObject.getJSONObject("ids");
                            try {
                                try {
                                    BaseValues.premiumID_IAP_removeads = idsObject.getString("removeads");
                                    BaseValues.prefs.edit().putString("premiumID_IAP_removeads",idsObject.getString("removeads")).apply();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            //Store In App Details when features are present
                            if (array.length() > 0) {
                                //save the data for offline
                                baseValues.db_sqlite_operations_others.insertInappDetails(new String(response), BaseValues.selected_language);
                            }

                            // Runs on the thread pool rather than the default serial executor, so
                            // it does not wait behind other AsyncTasks.
                            new SubscriptionPriceTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, e_2[] headers, byte[] errorResponse, Throwable e) {
                    // called when the request fails
                }

                @Override
                public void onRetry(int retryNo) {
                    // called when request is retried
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upcoming plans come first, then past ones, each group in the order the database returned it.
     * Returns null if anything outside the per-item handling fails.
     */
    public String getMealPlansJson() {
        String json = null;
        try {
            mealplanner_SqlOperations sqlOp = new mealplanner_SqlOperations(this);
            sqlOp.open();
            List<mealplanner_Comment> values = sqlOp.getAllMealPlans();
            List<mealplanner_Comment> valuenew = new ArrayList<>();
            //past meal plans are labelled as past reminders and placed after the upcoming ones
            int size = values.size();
            long currentTimeMillis = System.currentTimeMillis();
            List<Integer> posOfOld = new ArrayList<Integer>();
            for (int i = 0; i < size; i++) {
                try {
                    // The comparison is strict, so a plan dated exactly now still counts as
                    // upcoming. If reading the date throws, that plan is left out of both groups
                    // and does not appear in the result.
                    if (currentTimeMillis > values.get(i).getActualDate().getTime()) {
                        //if old meal plan
                        values.get(i).setDate_display(getString(com.garrivia.japaneseRecipesNew.R.string.new_past_reminders));
                        posOfOld.add(i);
                        Log.e("mealplan", "old");
                    } else {
                        valuenew.add(values.get(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // The saved indexes refer to the original list, so they stay valid here while they
                // are appended after the upcoming plans.
                for (int i = 0; i < posOfOld.size(); i++) {
                    valuenew.add(values.get(posOfOld.get(i)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            sqlOp.close();

            d.b.e.e_2 builder = new d.b.e.e_2();
            json = builder.a(valuenew);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns null on any failure.
     */
    public String getOfflineCategoriesJson() {
        String json = null;
        try {
            baseValues.db_sqlite_operations_logs.openReadable();
            ArrayList<Category> temp = baseValues.db_sqlite_operations_logs.selectALLOfflineCats();
            d.b.e.e_2 builder = new d.b.e.e_2();
            json = builder.a(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    //On Activity Results
    // Needed for facebook login
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Voice Input if given
        try {
            // Voice search request. Only the first recognition result is used, and it is
            // URL-encoded as UTF-8 before going into the query string.
            if (requestCode == 2198/*VOICE_RECOGNITION_REQUEST_CODE*/ && resultCode == RESULT_OK && null != data) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                String text_from_voice = result.get(0);
                // The search opens in a new MainActivity through the deeplink extra, marked as a
                // second main activity.
                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.putExtra("deeplinkURL", "cookbook.example/openurl2/file:///android_asset/play/searchStandalone.html?q="+ URLEncoder.encode(text_from_voice, "UTF-8")+baseValues.append_UrlParameters());
                mainIntent.putExtra("secondmainactivity", true);
                startActivity(mainIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Result of saving a credential. It is only logged.
            if (requestCode == 23511) {
                try {
                    if (resultCode == RESULT_OK) {
                        Log.d("MainActivity", "SAVE: OK");
                    } else {
                        Log.e("MainActivity", "SAVE: Canceled by user");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Hint picker result. A credential is handled only if it has an id and auto sign-in
            // has not been disabled.
            if (requestCode == 23411) {


                try {
                    if (resultCode == RESULT_OK) {
                        // Credential Read Success
                        Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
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
            try {
                // Credential read result. On failure it falls back to the hint picker, at most
                // once because of hintDisplayed, and not at all when auto sign-in is disabled.
                if (requestCode == 2311) {
                    try {
                        if (resultCode == RESULT_OK) {
                            // Credential Read Success
                            Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                            Log.e("onCredentialRetrieved()", "from read credentials");
                            handleCredential(credential);
                        } else {
                            Log.e("MainActivity", "Credential Read: NOT OK");
                            //retry hint
                            if(!autoSignInDisabled && !hintDisplayed) {
                                requestHintLogin();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // Google sign-in result
                if (requestCode == 0) {
                    // The Task returned from this call is always completed, no need to attach
                    // a listener.
                    try {
                        // Google sign-in result for request code 0.
                        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                        handleSignInResult(task);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Every result is passed to the callback manager, whatever its request code.
                    callbackManager.onActivityResult(requestCode, resultCode, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //Invitation
                if (requestCode == 612) {
                    if (resultCode == RESULT_OK) {
                        // Get the invitation IDs of all sent messages
                        try {
                            // One "share" event is logged per invitation id, so sending to several
                            // recipients logs several events.
                            String[] ids = AppInviteInvitation.getInvitationIds(resultCode,
                                    data);

                            for (String id : ids) {
                                Bundle payload = new Bundle();
                                payload.putString("app_invitation_id", id);
                                payload.putString(FirebaseAnalytics.Param.ITEM_ID, "http://cookbook.example/home");
                                payload.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "app_invite");
                                firebaseAnalytics.logEvent("share", payload);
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
            // Called last and in its own try block, so a failing handler above never stops results
            // from being passed on to fragments.
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //Config Change
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only called for configuration changes the activity declares it handles. Other changes
        // recreate the activity instead of reaching here.
        super.onConfigurationChanged(newConfig);
        try {
            Log.e("changed", "config changed");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

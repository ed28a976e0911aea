/*
 * Decides at startup whether to show one of three bundled HTML pages (onboarding, premium or
 * change-preferences) in a full-screen WebView, or to go straight to MainActivity, based on intent
 * extras and flags in SharedPreferences. onCreate builds the page URLs and sets up prefs,
 * BillingHelper and the WebView, then calls routeFromIntent, which depends on all of them. When
 * the lifetime product is not purchased, routeFromIntent asks BillingHelper for prices,
 * subscription periods and the six-month trial. It saves each value in prefs and passes it to the
 * page through the JavaScript function setIAPValues.
 */
package com.garrivia.japaneseRecipesNew.onboarding_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrivia.japaneseRecipesNew.Activities.MainActivity;
import com.garrivia.japaneseRecipesNew.R;
import com.garrivia.japaneseRecipesNew.config.AppConfig;

import java.util.HashMap;

public class OnBoardingMainActivity extends AppCompatActivity {

    /**
     * The app's private preferences file, named after the package. It holds the purchase and
     * subscription flags, appOpened, premiumapp and the fetched store strings. It stays null until
     * onCreate sets it.
     */
    SharedPreferences prefs;
    String onboardingUrl;
    /**
     * In the shown code, only the lifetime price is put here.
     */
    HashMap<String, String> iapPrices;
    BillingHelper billingHelper;
    WebView webView;
    AppConfig urlParams;
    String premiumUrl;
    /**
     * Created at the end of routeFromIntent, after the first loadUrl call, and attached on every
     * route, including the one that finishes this activity.
     */
    OnBoardingWebViewClient webViewClient;
    String changePrefsUrl;
    /**
     * Set in onCreate to the most recent instance and cleared when that instance is destroyed.
     */
    public static Activity currentActivity;
    /**
     * Set together with currentActivity in onCreate. onDestroy clears it only if it still points
     * at the instance being destroyed, so a newer instance's value survives an older one's
     * teardown.
     */
    public static Context appContext;

    /**
     * Requests the three product prices only when "purchased" is false. The results are only
     * logged, not stored. It is called from routeFromIntent only on the path that skips
     * onboarding, and any exception is printed and ignored.
     */
    public void loadSkuPrices () {

        try {
            if (prefs.getBoolean("purchased", false) == false) {

                // Each call passes a label ("lifetime", "monthly" or "6month") together with the
                // product id taken from string resources.
                billingHelper.fetchPrice(OnBoardingMainActivity.this, "lifetime",getString(R.string.premium_sku), new BillingHelper.PriceListener(){
                    @Override
                    public void onPriceReceived(String price) {
                        Log.d("checksubs", "lifetime : " + price);
                    }
                });

                billingHelper.fetchPrice(OnBoardingMainActivity.this, "monthly", getString(R.string.premium_sub_monthly), new BillingHelper.PriceListener(){
                    @Override
                    public void onPriceReceived(String price) {
                        Log.d("checksubs", "monthly : " + price);
                    }
                });


                billingHelper.fetchPrice(OnBoardingMainActivity.this, "6month", getString(R.string.premium_sub_sixmonth), new BillingHelper.PriceListener(){
                    @Override
                    public void onPriceReceived(String price) {
                        Log.d("checksubs", "monthly : " + price);
                    }
                });

            }}catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Chooses the page to load, or hands off to MainActivity. It then, on every path, fetches
     * store data when the lifetime product is not purchased and attaches the WebView client. It
     * needs prefs, webView, billingHelper and the three URL fields to be set first, which onCreate
     * does before calling it.
     */
    public void routeFromIntent() {

        Log.d("isanythingown", "success" + prefs.getBoolean("purchased", false) + " " + prefs.getBoolean("monthlySubscribed", false) + " " + prefs.getBoolean("sixMonthSubscribed", false));

        Intent intent = getIntent();

        String changePrefs = intent.getStringExtra("changePrefs");
        String fromCardView = intent.getStringExtra("fromCardView");

        // A non-null "fromCardView" extra replaces the "changePrefs" value. For example, with
        // fromCardView="x" and changePrefs="changePrefs", the value becomes "x", matches neither
        // page and falls through to the default route.
        if (fromCardView != null) {
            changePrefs = fromCardView;
        }

        Log.d("itsheretogo", "true ," + changePrefs);

        // The value is trimmed before comparing, so " fromCardView " still selects the premium
        // page.
        if (changePrefs != null && changePrefs.trim().equals("fromCardView")) {

            webView.loadUrl(premiumUrl);

            Log.d("itsheretogo", "hahayes first, ");

        } else if (changePrefs != null && changePrefs.trim().equals("changePrefs")) {

            webView.loadUrl(changePrefsUrl);

            Log.d("itsheretogo", "hahayes second, ");

            try {
                // Recording appOpened here means a later plain launch skips the onboarding page.
                prefs.edit().putBoolean("appOpened", true).apply();
            }catch(Exception e) {e.printStackTrace();}

        } else {

            try {
                Log.d("appisopenedbbb", prefs.getBoolean("appOpened", false) + " running " + prefs.getBoolean("purchased", false));
            }catch (Exception e) {e.printStackTrace();}



            // First launch without any premium state shows the onboarding page, otherwise go straight to the main screen
            if (!prefs.getBoolean("removeads_app", false) && !prefs.getBoolean("cookbookPremiumTest", false) && !prefs.getBoolean("purchased", false) && !prefs.getBoolean("appOpened", false)) {
                Log.d("appisopened",prefs.getBoolean("appOpened", false) + " here");

                // Reached only when removeads_app, cookbookPremiumTest, purchased and appOpened
                // are all false, as on a fresh install where none of these keys exist yet.
                webView.loadUrl(onboardingUrl);

            } else {

                loadSkuPrices();

                try {

                    // premiumapp is recomputed on every skip-onboarding launch. It is true if any
                    // one of purchased, monthlySubscribed or sixMonthSubscribed is true, and false
                    // otherwise.
                    if (prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false) || prefs.getBoolean("sixMonthSubscribed", false)) {

                        prefs.edit().putBoolean("premiumapp", true).apply();

                    } else {

                        prefs.edit().putBoolean("premiumapp", false).apply();

                    }
                }catch (Exception e) {e.printStackTrace();}
                Log.d("appisopened", prefs.getBoolean("appOpened", false) + "");

                Intent mainActivityIntent = new Intent(OnBoardingMainActivity.this, MainActivity.class);
                // CLEAR_TOP removes any activities above an existing MainActivity in the task.
                // Calling finish() keeps Back from returning to this screen.
                mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainActivityIntent.putExtra("target", "none");
                startActivity (mainActivityIntent);
                OnBoardingMainActivity.this.finish();

            }

            Log.d("itsheretogo", "hahayes third, ");
        }

            // This part runs after every branch above, including the one that has already started
            // MainActivity and called finish().
            Log.d("firebasemessagecome", prefs.getBoolean("notification", true) ? "running" : "walking");

            // Store the store prices, periods and trial and pass them to the page
            if (prefs.getBoolean("purchased", false) == false) {

                billingHelper.fetchPrice(OnBoardingMainActivity.this, "lifetime",getString(R.string.premium_sku), new BillingHelper.PriceListener(){
                    @Override
                    public void onPriceReceived(final String price) {

                        try { prefs.edit().putString("lifetime", price).apply();
                        }catch(Exception e) {e.printStackTrace();}

                        iapPrices.put("lifetime", price);
                        // WebView methods must be called on the thread that owns the view, so the
                        // JavaScript call is queued there with post rather than run inside the
                        // listener.
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                // The value is embedded between single quotes. For example, a
                                // price of "$4.99" produces
                                // javascript:setIAPValues('lifetime','$4.99').
                                webView.loadUrl("javascript:setIAPValues('lifetime','" + price + "')");
                            }
                        });

                        Log.d("pricewhensending", "lifetime : " + price);

                    }

                });

                billingHelper.fetchPrice(OnBoardingMainActivity.this, "monthly", getString(R.string.premium_sub_monthly), new BillingHelper.PriceListener(){
                    @Override
                    public void onPriceReceived(final String price) {
                        try {prefs.edit().putString("monthly", price).apply();
                        }catch(Exception e) {e.printStackTrace();}

                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:setIAPValues('monthly','" + price + "')");

                            }
                        });

                        Log.d("pricewhensending", "monthly : " + price);

                    }
                });


                billingHelper.fetchPrice(OnBoardingMainActivity.this, "6month", getString(R.string.premium_sub_sixmonth), new BillingHelper.PriceListener(){
                    @Override
                    public void onPriceReceived(final String price) {
                        try {prefs.edit().putString("6month",price).apply();
                        }catch(Exception e) {e.printStackTrace();}

                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:setIAPValues('6month','" + price + "')");
                            }
                        });

                        Log.d("pricewhensending", "6month : " + price);

                    }
                });

                // Period results are stored under "<label>_period", so this one becomes
                // monthly_period. Here the listener parameter carries the period string.
                billingHelper.fetchPeriod(OnBoardingMainActivity.this, "monthly", getString(R.string.premium_sub_monthly), new BillingHelper.PeriodListener(){
                    @Override
                    public void onPeriodReceived(final String price) {

                        try { prefs.edit().putString("monthly_period", price).apply();
                        }catch(Exception e) {e.printStackTrace();}

                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:setIAPValues('monthly_period','" + price + "')");
                                Log.d("datathatsending", "monthly_period : " + price);

                            }
                        });
                    }
                });


                billingHelper.fetchPeriod(OnBoardingMainActivity.this, "6month", getString(R.string.premium_sub_sixmonth), new BillingHelper.PeriodListener(){
                    @Override
                    public void onPeriodReceived(final String price) {
                        try{ prefs.edit().putString("6month_period",price).apply();
                        }catch(Exception e) {e.printStackTrace();}

                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:setIAPValues('6month_period','" + price + "')");
                                Log.d("datathatsending", "6month_period : " + price);
                            }
                        });
                    }
                });


                // A trial is requested only for the six-month subscription and is stored as
                // 6month_trial.
                billingHelper.fetchTrial(OnBoardingMainActivity.this, "6month", getString(R.string.premium_sub_sixmonth), new BillingHelper.TrialListener(){
                    @Override
                    public void onTrialReceived(final String price) {
                        try { prefs.edit().putString("6month_trial",price).apply();
                        }catch(Exception e) {e.printStackTrace();}

                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:setIAPValues('6month_trial','" + price + "')");
                                Log.d("datathatsending", "6month_trial : " + price);
                            }
                        });
                    }
                });

            }

                // The client receives this activity twice, along with prefs and the AppConfig
                // instance.
                webViewClient = new OnBoardingWebViewClient(OnBoardingMainActivity.this, OnBoardingMainActivity.this, prefs, urlParams);
                webView.setWebViewClient(webViewClient);

            }

        @Override
        public void onBackPressed() {

            // Back first steps through the WebView's page history and leaves the activity only
            // when there is no earlier page.
            if(webView.canGoBack()) {
                webView.goBack();
            }
            else {
                super.onBackPressed();
            }
        }

        @Override
        protected void onDestroy() {
            // The identity check prevents a destroyed older instance from clearing fields that a
            // newer instance has already set.
            if (OnBoardingMainActivity.currentActivity == this) {
                OnBoardingMainActivity.currentActivity = null;
            }
            if (OnBoardingMainActivity.appContext == this) {
                OnBoardingMainActivity.appContext = null;
            }
            super.onDestroy();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Window features must be requested before setContentView, or Android throws an
            // exception, so this order is required.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.activity_main_onboarding);

            urlParams = new AppConfig(OnBoardingMainActivity.this, null, null);
            // Each URL is a bundled asset page. The lang parameter is the default locale's
            // language code, followed by AppConfig's parameter string appended as-is. For example,
            // a device set to "ja" gives onboarding.html?lang=ja plus that string.
            onboardingUrl = "file:///android_asset/onboarding/onboarding.html?lang=" + java.util.Locale.getDefault().getLanguage() + urlParams.getUrlParams();
            premiumUrl = "file:///android_asset/onboarding/premium.html?lang=" + java.util.Locale.getDefault().getLanguage() + urlParams.getUrlParams();
            changePrefsUrl = "file:///android_asset/onboarding/changePref.html?lang=" + java.util.Locale.getDefault().getLanguage() + urlParams.getUrlParams();

            try {
                // If anything in this block throws, the outer catch prints it and routeFromIntent
                // is never called, leaving a blank WebView.
                prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                iapPrices = new HashMap<>();

                Button checkInternetButton = (Button) this.findViewById(R.id.checkInternetButton);
                TextView checkInternetText = (TextView) this.findViewById(R.id.checkInternetText);


                // The helper receives this activity both as the first and second argument.
                billingHelper = new BillingHelper(OnBoardingMainActivity.this, OnBoardingMainActivity.this);
                OnBoardingMainActivity.appContext = OnBoardingMainActivity.this;
                OnBoardingMainActivity.currentActivity = this;

                webView = (WebView) this.findViewById(R.id.webView);
                // JavaScript must be on for the bundled pages and for the javascript: setIAPValues
                // calls.
                webView.getSettings().setJavaScriptEnabled(true);



                try {

                    // The nested try logs routing failures separately, after all fields have been
                    // set up.
                    routeFromIntent();}

                catch (Exception e) {e.printStackTrace();}

            } catch (Exception e) {e.printStackTrace();}




        }




    }

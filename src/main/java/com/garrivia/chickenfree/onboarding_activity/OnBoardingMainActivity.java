/*
 * Runs the first screen of the app. It decides whether to show the onboarding pages, the premium
 * page or the preference-change page inside a WebView, or to go straight to MainActivity. onCreate
 * fetches the remote premium configuration, diet plans and a widget article into the package's
 * SharedPreferences, then calls routeStartScreen. routeStartScreen picks the page from the intent
 * extras and stored flags, asks PurchaseManager for store prices and pushes them into the page
 * through JavaScript. Page loads go through loadUrlOrShowDialog, which falls back to a retry
 * dialog while offline. The network callbacks, price callbacks and OnBoardingWebClient all share
 * state through the same preferences file.
 */
package com.garrivia.chickenfree.onboarding_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.japaneseRecipesNew.R;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class OnBoardingMainActivity  extends AppCompatActivity {

    WebView webView;
    Button checkInternetButton;
    TextView checkInternetText;
    PurchaseManager purchaseManager;
    SharedPreferences prefs;
    /**
     * Holds the lifetime price string once its price callback in routeStartScreen fires; no other
     * price is put here.
     */
    HashMap<String, String> prices;
    /**
     * Created at the end of routeStartScreen. It stays null until then, which onBackPressed checks
     * before reading showOfferOnBack.
     */
    OnBoardingWebClient webClient;
    /**
     * The three asset page addresses are built in onCreate before routeStartScreen runs. Each one
     * carries the device language and the BaseValues query parameters.
     */
    String onboardingUrl;
    String premiumUrl;
    String changePrefUrl;
    BaseValues baseValues;
    /**
     * Copied from the "onboardingskip" preference in onCreate. That value is written by
     * fetchPremiumConfig, possibly on an earlier launch, since the request is asynchronous.
     */
    Boolean skipOnboarding = false;
    /**
     * Set only when the premium page was opened directly from a card. It stops onBackPressed from
     * showing the exit offer on top of that page.
     */
    private boolean openedFromCard = false;



    /**
     * Builds a modal dialog offering to retry or to cancel a page load. Retry repeats the same
     * check-then-load logic as loadUrlOrShowDialog, and cancel finishes the hosting activity.
     * Returns null if building the dialog throws.
     */
    private AlertDialog buildRetryDialog(final Context context, final String loadUrl, final WebView webView){
        AlertDialog dialog = null;
        try{
            // Not cancelable, so the user can leave the dialog only through one of its two
            // buttons.
            dialog = new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry)
                            , new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try{

                                        // Checks the network again at the moment Retry is pressed.
                                        // If the device is back online, the page loads and the
                                        // diet cache is filled if it is still empty.
                                        if(isNetworkAvailable(context)){

                                            webView.loadUrl(loadUrl);
                                            SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                                            String dietJson = prefs.getString("dietListJson", "");
                                            // An empty "dietListJson" means fetchDietPlans has
                                            // never stored a usable response, so it is requested
                                            // now.
                                            if(dietJson.equals("")){
                                                fetchDietPlans();
                                            }

                                        }else{
                                            // Still offline: a fresh dialog replaces the dismissed
                                            // one. The user can retry any number of times without
                                            // leaving this screen.
                                            AlertDialog newDialog = buildRetryDialog(context, loadUrl, webView);
                                            newDialog.show();
                                        }
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }

                                }})
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The context is cast to Activity, so this dialog must be built with
                            // an activity context for Cancel to close the screen.
                            try {
                                ((Activity) context).finish();
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }).create();
        }catch(Exception ex){
            ex.printStackTrace();
        }

        // Null only when the builder threw. The callers' show() then throws, and their own catch
        // blocks absorb it.
        return dialog;
    }


    /**
     * Loads the given page into the WebView when a network is reported. Otherwise it shows the
     * retry dialog, which repeats the load later. Each successful load also triggers
     * fetchDietPlans when the diet cache is empty.
     */
    public void loadUrlOrShowDialog(final WebView webView, final String loadUrl, final Context context){
        try {
            if (isNetworkAvailable(context)) {

                webView.loadUrl(loadUrl);
                // A local preferences handle for the same package file as the prefs field, so the
                // check works even before onCreate assigns that field.
                SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                String dietJson = prefs.getString("dietListJson", "");
                if(dietJson.equals("")){
                    fetchDietPlans();
                }
            } else {
                AlertDialog dialog = buildRetryDialog(context, loadUrl, webView);
                dialog.show();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Requests the premium configuration and stores its flags and product IDs in preferences for
     * later screens and price lookups. Each key is written in its own try block, so one missing
     * entry does not stop the others. A failed request leaves earlier stored values unchanged.
     */
    void fetchPremiumConfig(String url){
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            // The activity is passed as the request context, which ties the request to this
            // activity inside the HTTP client.
            client.get(this, BaseValues.serverUrl(url), new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] allHeaders, byte[] jsonBytes) {

                    try{
                        String jsonString = new String(jsonBytes);
                        JSONObject jObject = new JSONObject(jsonString);
                        // Both "premiumIds" and "premiumIdsIntroductory" must be present objects.
                        // If either is missing, the outer catch logs it and nothing below is
                        // written.
                        JSONObject premiumProducts = jObject.getJSONObject("premiumIds");
                        JSONObject premiumProductsIQ = jObject.getJSONObject("premiumIdsIntroductory");

                        try {
                            // The server's "onboarding" flag is inverted into "onboardingskip".
                            // For example, "true" stores false, and any other string, such as
                            // "false", stores true. A missing key writes nothing.
                            if (jObject.getString("onboarding").equals("true")){
                                prefs.edit().putBoolean("onboardingskip", false).apply();
                            }else{
                              prefs.edit().putBoolean("onboardingskip", true).apply();
                            }
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                        try {
                            if (jObject.getString("indtroductory").equals("true")){
                                prefs.edit().putBoolean("showindtroductory", true).apply();
                            }else{
                             prefs.edit().putBoolean("showindtroductory", false).apply();
                            }
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                        try{
                            // Store product IDs for the six-month, monthly and lifetime plans.
                            // loadPurchasePrices and routeStartScreen read these keys, with
                            // hard-coded defaults when they are absent.
                            prefs.edit().putString("six_month_premiumId", premiumProducts.getString("sixMonth")).apply();
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                        try {
                            prefs.edit().putString("monthly_premiumId", premiumProducts.getString("monthly")).apply();
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                        try {
                            prefs.edit().putString("lifeTime_premiumId", premiumProducts.getString("lifetime")).apply();
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }

                        // An intro ID missing from the introductory object falls back to the
                        // regular ID. If that is missing too, the fallback throws to the outer
                        // catch, which skips every later intro key.
                        try{
                            prefs.edit().putString("six_month_premiumId_intro", premiumProductsIQ.getString("sixMonth")).apply();
                        }catch(Exception ex){
                            prefs.edit().putString("six_month_premiumId_intro", premiumProducts.getString("sixMonth")).apply();
                            ex.printStackTrace();
                        }

                        try {
                            prefs.edit().putString("monthly_premiumId_intro", premiumProductsIQ.getString("monthly")).apply();
                        }catch(Exception ex){
                            prefs.edit().putString("monthly_premiumId_intro", premiumProducts.getString("monthly")).apply();
                            ex.printStackTrace();
                        }

                        try {
                            prefs.edit().putString("lifeTime_premiumId_intro", premiumProductsIQ.getString("lifetime")).apply();
                        }catch(Exception ex){
                            prefs.edit().putString("lifeTime_premiumId_intro", premiumProducts.getString("lifetime")).apply();
                            ex.printStackTrace();
                        }


                    }catch(Exception ex){
                        Log.d("thepremiumval", "error val: "+ ex.getMessage());
                        ex.printStackTrace();
                    }
                }

                // Failures are ignored, so preferences keep their earlier values or the defaults.
                @Override
                public void onFailure(int i, Header[] allHeaders, byte[] jsonBytes, Throwable throwable) {


                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Treats the device as online only when an active network exists and reports itself connected.
     * A null active network counts as offline.
     */
    public boolean isNetworkAvailable(Context context) {
        try {

            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            } else {
                return false;
            }
        }catch(Exception ex){
            ex.printStackTrace();
            // Any error while querying connectivity counts as online. The caller then attempts the
            // load instead of showing the retry dialog.
            return true;
        }
    }

    /**
     * Fetches one article for the home-screen widget and stores its title, link, images and
     * gradient colours in preferences. onCreate calls it at most once per "getWidgetData" flag.
     */
    public void fetchWidgetArticle(String url){
        try {
            Log.d("artilceitem", "widget uyl: "+url);
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(BaseValues.serverUrl(url), new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] allHeaders, byte[] jsonBytes) {

                        try{
                            String jsonString = new String(jsonBytes);
                            Log.d("artilceitem", "jsonString in second activity: "+jsonString);
                            // An empty body or an empty JSON array means there is no article, and
                            // the stored widget values stay as they were.
                            if (!jsonString.equals("") && !jsonString.equals("[]")) {

                                Log.d("ExampleAppWidget", "heading to not null ");
                                JSONObject jObject = new JSONObject(jsonString);



                                // Keys are written one by one. A missing field throws
                                // JSONException, so the fields before it are kept and the rest are
                                // skipped.
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("currentArticletitle", jObject.getString("heading")).apply();
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("currentArticleItem", jObject.getString("url")).apply();
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("articleImageUrl", jObject.getString("img")).apply();
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("bookImageUrl", jObject.getString("icon")).apply();

                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("startgradient", jObject.getString("startGrad")).apply();
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("endgradient", jObject.getString("endGrad")).apply();

                            }

                        }catch(JSONException ex){
                            Log.d("artilceitem", "error in async: "+ex.getMessage());
                            ex.printStackTrace();
                        }
                }

                @Override
                public void onFailure(int i, Header[] allHeaders, byte[] jsonBytes, Throwable throwable) {
                    Log.d("artilceitem", "asyc fail error "+throwable.getMessage());

                }
            });
        }catch (Exception ex){
            Log.d("artilceitem", "error in second activity: "+ex.getMessage());
            ex.printStackTrace();
        }
    }


    /**
     * Asks PurchaseManager for the lifetime, monthly and six-month prices and caches them in
     * preferences. This is skipped when "purchased" is set. The product IDs come from
     * fetchPremiumConfig's keys, or from fixed defaults before that config has arrived.
     */
    public void loadPurchasePrices(){
        try{
            if (prefs.getBoolean("purchased", false) == false) {
                // The lifetime price is stored unsplit, as one string.
                purchaseManager.fetchPrice(OnBoardingMainActivity.this, "lifetime", prefs.getString("lifeTime_premiumId", "lifetime_premium__iap"), price ->{
                    try{
                        prefs.edit().putString("lifetime", price).apply();
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                });
                purchaseManager.fetchPrice(OnBoardingMainActivity.this, "monthly", prefs.getString("monthly_premiumId", "monthly_premium"), price -> {
                    try {
                        // Monthly price strings carry two "c;c"-separated parts: price and period.
                        // If the period part is absent, indexing [1] throws, its catch skips
                        // "monthly_period", and the price is still saved.
                        String[] splitArray = price.split("c;c");
                        try{
                            if (splitArray[0] != null) {
                                OnBoardingMainActivity.this.prefs.edit().putString("monthly", splitArray[0]).apply();
                            }
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }

                        try{
                            if (splitArray[1] != null) {
                                OnBoardingMainActivity.this.prefs.edit().putString("monthly_period", splitArray[1]).apply();
                            }
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }


                });
                // Six-month strings carry up to three parts: price, period and trial. Each part is
                // saved independently, so a string with no trial part still stores the first two.
                purchaseManager.fetchPrice(OnBoardingMainActivity.this, "6month", prefs.getString("six_month_premiumId", "6month_premium_yearly_annual"), price -> {
                    try{
                        String[] splitArray = price.split("c;c");

                        try{
                            if(splitArray[0] != null) {
                                OnBoardingMainActivity.this.prefs.edit().putString("6month", splitArray[0]).apply();
                            }
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                        try {
                            if (splitArray[1] != null) {
                                OnBoardingMainActivity.this.prefs.edit().putString("6month_period", splitArray[1]).apply();
                            }
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                        try {
                            if (splitArray[2] != null) {
                                OnBoardingMainActivity.this.prefs.edit().putString("6month_trial", splitArray[2]).apply();
                            }
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }


                });

            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Downloads the home diet-plan list and caches the raw body under "dietListJson". That is the
     * key the load paths and onCreate check to avoid fetching again.
     */
    public void fetchDietPlans(){
        try {
            // The BaseValues parameters are appended before BaseValues.serverUrl wraps the whole
            // address.
            String dietUrl = "https://diet.example/diet-plan-console/get-diet-plans-api.php?page=home&type=home"+baseValues.append_UrlParameters();

            Log.d("dietitem,", "diet url: "+dietUrl);
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(BaseValues.serverUrl(dietUrl), new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] allHeaders, byte[] jsonBytes) {

                    try{
                        String jsonString = new String(jsonBytes);

                        Log.d("artilceitem", "jsonString in second activity is: "+jsonString);

                        // An empty body or "[]" leaves the cache empty, so the next page load or
                        // launch tries again.
                        if (!jsonString.equals("") && !jsonString.equals("[]")) {
                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("dietListJson", jsonString).apply();
                        }

                    }catch(Exception ex){
                        Log.d("artilceitem", "error in async: "+ex.getMessage());
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] allHeaders, byte[] jsonBytes, Throwable throwable) {
                    Log.d("artilceitem", "asyc fail error "+throwable.getMessage());

                }
            });
        }catch (Exception ex){
            Log.d("artilceitem", "error in second activity: "+ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Chooses the start screen: the premium page, the preference-change page, onboarding, or
     * MainActivity. It then fetches prices for the page and installs the web client. It relies on
     * onCreate having set prefs, webView, purchaseManager and the three page addresses first.
     */
    public void routeStartScreen(){
        Log.d("isanythingown",  "success"+prefs.getBoolean("purchased", false) + " "+ prefs.getBoolean("monthlySubscribed", false)+ " "+ prefs.getBoolean("sixMonthSubscribed", false));
        // The "fromCardView" extra wins. The "changePrefs" extra is read only when it is absent,
        // and its value is then compared against both names below.
        String fromone =  getIntent().getStringExtra("fromCardView");

        if(fromone == null){
            fromone = getIntent().getStringExtra("changePrefs");
        }


        Log.d("itsheretogo", "true ," +fromone);

        // The premium page is opened directly. This branch flags openedFromCard and records an
        // analytics event with the stored language, defaulting to "en".
        if(fromone != null && fromone.trim().equals("fromCardView")){
            loadUrlOrShowDialog(webView, premiumUrl, this);

            openedFromCard = true;
            Log.d("itsheretogo", "hahayes premium, "+premiumUrl);
            try {
                Bundle logbundle = new Bundle();
                logbundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                FirebaseAnalytics.getInstance(this).logEvent("onboardingDirectPremium", logbundle);

            }catch(Exception ex){
                ex.printStackTrace();
            }
            try{
                // Cleared here so that a later premium page opened from settings is not mistaken
                // for this entry path.
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumFromSettings", false).apply();
            }catch(Exception ex){
                ex.printStackTrace();
            }

        }else if (fromone != null  && fromone.trim().equals("changePrefs")){
            // Preference change: the change page is shown and "appOpened" is set, so later
            // launches without extras skip onboarding and go to MainActivity.
            loadUrlOrShowDialog(webView, changePrefUrl, this);
            Log.d("itsheretogo", "hahayes second, ");


            try {
                prefs.edit().putBoolean("appOpened", true).apply();
            }catch(Exception ex){
                ex.printStackTrace();
            }
            try{
                Bundle logbundle = new Bundle();
                logbundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                FirebaseAnalytics.getInstance(this).logEvent("onboardingChangePreference", logbundle);

            }catch(Exception ex){
                ex.printStackTrace();
            }
        } else{
            try{
                Log.d("appisopenedbbb", prefs.getBoolean("appOpened", false) +" running "+ prefs.getBoolean("purchased", false));
            }catch(Exception ex){
                ex.printStackTrace();
            }
            // Onboarding is shown only when none of the ad-removal, test-premium, purchased or
            // already-opened flags is set. Any one of them being true sends the user to
            // MainActivity instead.
            if(!prefs.getBoolean("removeads_app", false) &&
                    !prefs.getBoolean("cookbookPremiumTest", false) &&
                    !prefs.getBoolean("purchased", false) &&
                    !prefs.getBoolean("appOpened", false)){
                // Prices are cached before the onboarding page loads, so pages that read
                // preferences can find them.
                loadPurchasePrices();
                Log.d("appisopened", prefs.getBoolean("appOpened", false) + " here : "+onboardingUrl);
                loadUrlOrShowDialog(webView, onboardingUrl, this);

            }else{
                loadPurchasePrices();
                try{
                    // "premiumapp" is true when any one of purchased, monthly or six-month
                    // subscription is set, and false only when all three are false.
                    if(prefs.getBoolean("purchased", false) == false &&
                            prefs.getBoolean("monthlySubscribed", false) == false &&
                            prefs.getBoolean("sixMonthSubscribed", false) == false) {
                        prefs.edit().putBoolean("premiumapp", false).apply();
                    }else{
                        prefs.edit().putBoolean("premiumapp", true).apply();
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }


                Log.d("appisopened", prefs.getBoolean("appOpened", false) +", here");
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // All extras of the launching intent are forwarded, and "target" is overwritten
                // with "none". This activity then finishes, so back does not return here.
                intent.putExtras(getIntent());
                intent.putExtra("target", "none");
                startActivity(intent);
                finish();
            }
            Log.d("itsheretogo", "hahayes third, ");
        }
        Log.d("firebasemessagecome", prefs.getBoolean("notification", true)?"running":"walking");

        // A second round of price lookups for the current page. Beyond caching, each callback here
        // calls setIAPValues in the page's JavaScript, so the page must define that function.
        if (prefs.getBoolean("purchased", false) == false) {
            purchaseManager.fetchPrice(OnBoardingMainActivity.this, "sixmonthIntro", prefs.getString("six_month_premiumId_intro", "6month_premium_yearly_annual_india"), new PurchaseManager.PriceCallback(){
                @Override
                public void onPrice(String price){
                    try {
                        // The intro price string is split on ":" into the regular price and the
                        // intro price. A string without ":" stores only the first, and the missing
                        // index throws into the catch.
                        String[] split = price.split(":");
                            if (split[0] != null) {
                                OnBoardingMainActivity.this.prefs.edit().putString("actualmonthprice", split[0]).apply();
                            }

                             if (split[1] != null) {
                                 OnBoardingMainActivity.this.prefs.edit().putString("actualIntroprice", split[1]).apply();
                            }

                    }catch(Exception ex){
                        ex.printStackTrace();
                    }

                }
            });

            purchaseManager.fetchPrice(OnBoardingMainActivity.this, "lifetime", prefs.getString("lifeTime_premiumId", "lifetime_premium__iap"), new PurchaseManager.PriceCallback(){
                @Override
                public void onPrice(String price){
                    try{
                        prefs.edit().putString("lifetime", price).apply();
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                    try{
                        // The callback may arrive off the UI thread. The page call is therefore
                        // posted to the WebView, which must be touched on the main thread.
                        prices.put("lifetime", price);
                        webView.post(new Runnable() {
                            // The price is placed inside single quotes in the script. A price
                            // containing a quote would change the JavaScript call.
                            public void run() {webView.loadUrl("javascript:setIAPValues('lifetime','"+price+"')");
                            }
                        });

                        Log.d("pricewhensending", "lifetime : "+price);
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
            purchaseManager.fetchPrice(OnBoardingMainActivity.this, "monthly", prefs.getString("monthly_premiumId", "monthly_premium"), new PurchaseManager.PriceCallback(){
                @Override
                public void onPrice(String price){
                    try {
                        // Same "c;c" split as in loadPurchasePrices, repeated here so the same
                        // parts can also be sent to the page.
                        String[] splitArray = price.split("c;c");
                        try{
                            if (splitArray[0] != null) {
                                OnBoardingMainActivity.this.prefs.edit().putString("monthly", splitArray[0]).apply();
                            }
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }

                        try{
                            if (splitArray[1] != null) {
                                OnBoardingMainActivity.this.prefs.edit().putString("monthly_period", splitArray[1]).apply();
                            }
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                        webView.post(new Runnable(){
                            public void run() {
                                try {
                                    if (splitArray[0] != null) {
                                        // The price part itself holds two values joined by "b;b".
                                        // For example, "AAb;bBBc;cPP" gives the parts "AAb;bBB"
                                        // and "PP", then "AA" and "BB", and the call
                                        // setIAPValues('monthly','AA',BB).
                                        String[] tmpSplit = splitArray[0].split("b;b");
                                        // The second value is inserted without quotes, so it has
                                        // to be a valid JavaScript literal, such as a number. A
                                        // missing "b;b" throws, and the catch skips the calls
                                        // after it.
                                        webView.loadUrl("javascript:setIAPValues('monthly','" + tmpSplit[0] + "'," + tmpSplit[1] + ")");
                                    }
                                    if (splitArray[1] != null) {
                                        webView.loadUrl("javascript:setIAPValues('monthly_period','" + splitArray[1] + "')");
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }


                }
            });
            purchaseManager.fetchPrice(OnBoardingMainActivity.this, "6month", prefs.getString("six_month_premiumId", "6month_premium_yearly_annual"), new PurchaseManager.PriceCallback(){
                @Override
                public void onPrice(String price){
                    try{
                        String[] splitArray = price.split("c;c");

                        try{
                            if(splitArray[0] != null) {
                                OnBoardingMainActivity.this.prefs.edit().putString("6month", splitArray[0]).apply();
                            }
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                        try {
                            if (splitArray[1] != null) {
                                OnBoardingMainActivity.this.prefs.edit().putString("6month_period", splitArray[1]).apply();
                            }
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                        try {
                            if (splitArray[2] != null) {
                                OnBoardingMainActivity.this.prefs.edit().putString("6month_trial", splitArray[2]).apply();
                            }
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                        webView.post(new Runnable() {
                            public void run() {
                                try{
                                    if(splitArray[0] != null) {
                                        String[] tmpSplit = splitArray[0].split("b;b");
                                        // As for monthly: the first part is split on "b;b" into a
                                        // quoted value and an unquoted one. The period and trial
                                        // parts follow as separate calls when present.
                                        webView.loadUrl("javascript:setIAPValues('6month','" + tmpSplit[0] + "'," + tmpSplit[1] + ")");
                                    }

                                    if(splitArray[1] != null) {
                                        webView.loadUrl("javascript:setIAPValues('6month_period','" + splitArray[1] + "')");
                                    }

                                    if(splitArray[2] != null) {
                                        webView.loadUrl("javascript:setIAPValues('6month_trial','" + splitArray[2] + "')");
                                    }
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                }

                            }
                        });
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }


                }
            });
        }

        // The web client receives this activity, the shared preferences and BaseValues. Its
        // showOfferOnBack flag drives onBackPressed.
        webClient = new OnBoardingWebClient(this, this, prefs, baseValues);
        webView.setWebViewClient(webClient);
    }

    /**
     * Back press shows the premium exit offer only when the web client asks for it, onboarding is
     * marked skippable, and the page was not opened from a card. Otherwise it goes back in WebView
     * history, and then falls back to the default behaviour.
     */
    @Override
    public void onBackPressed() {

        try {
            if (webClient != null &&
                    webClient.showOfferOnBack &&
                    skipOnboarding &&
                    !openedFromCard) {
                try {
                    // Setting "appOpened" before the offer appears means the next launch goes to
                    // MainActivity, whatever the user picks in the dialog.
                    prefs.edit().putBoolean("appOpened", true).apply();

                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);

                    int width = dm.widthPixels;
                    // The dialog is given the screen width in pixels, measured just above.
                    Dialog exitDialog = new PremiumOfferDialog(this, OnBoardingMainActivity.this, width);
                    exitDialog.create();
                    exitDialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (webView != null && webView.canGoBack()) {
                // Navigates inside the onboarding pages before leaving the activity.
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }catch(Exception ex){
            ex.printStackTrace();
            // If anything above throws, the default back behaviour still runs, so the user is not
            // left stuck on this screen.
            super.onBackPressed();
        }

    }


    /**
     * Sets up the full-screen layout and starts the background fetches for configuration, diet
     * plans and the widget article. It then wires the views and price manager and hands over to
     * routeStartScreen. The prefs field is assigned only near the end, so asynchronous callbacks
     * that use it depend on this method having finished.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main_onboarding);
        // Below API level 23 "appOpened" is forced on, so those devices skip onboarding and go
        // straight to MainActivity unless an extra selects another page.
        if(Build.VERSION.SDK_INT < 23){
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("appOpened", true).apply();
        }
        try{
            baseValues = new BaseValues(this, null, null );
        }catch(Exception ex){
            ex.printStackTrace();
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
            FirebaseAnalytics.getInstance(this).logEvent("onboardingPageStarted", bundle);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        try{
            // If BaseValues failed to construct, this line throws. The catch skips only the config
            // fetch, but the page addresses built next would throw outside any catch.
            fetchPremiumConfig("https://recipes.example/app/grid.php?type=isLang"+baseValues.append_UrlParameters());
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Each page gets the device language as "lang", followed by the shared BaseValues query
        // parameters.
        onboardingUrl = "file:///android_asset/onboarding/onboarding.html?lang="+
                Locale.getDefault().getLanguage()+baseValues.append_UrlParameters();
        premiumUrl = "file:///android_asset/onboarding/premium.html?lang="+Locale.getDefault().getLanguage() +baseValues.append_UrlParameters();
        changePrefUrl = "file:///android_asset/onboarding/changePref.html?lang="+Locale.getDefault().getLanguage() +baseValues.append_UrlParameters();
        // Fetches diet plans early only when online and nothing is cached. Later page loads repeat
        // the same check.
        if(isNetworkAvailable(this)) {

            SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            String dietJson = prefs.getString("dietListJson", "");
            if(dietJson.equals("")){
                fetchDietPlans();
            }

        }
        try {
            String widgetArticleUrl =  getString(R.string.widget_article_url)+ "&appname="+getPackageName();

            // The widget request always carries these fixed query flags, followed by the shared
            // BaseValues parameters.
            widgetArticleUrl += "&rstream&page=1&id=undefined&widget&iOS";
            widgetArticleUrl += baseValues.append_UrlParameters();

            // "getWidgetData" defaults to true and is cleared before the request is sent. A
            // request that fails therefore is not retried on later launches until something sets
            // the flag again.
            if (isNetworkAvailable(this) && getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("getWidgetData", true)) {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("getWidgetData", false).apply();
                fetchWidgetArticle(widgetArticleUrl);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        try {
            // The prefs field is assigned here, after the earlier steps. Those steps use local
            // lookups of the same file instead.
            prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            prices = new HashMap<>();
            checkInternetButton = findViewById(R.id.checkInternetButton);
            checkInternetText = findViewById(R.id.checkInternetText);


            purchaseManager = new PurchaseManager(this, OnBoardingMainActivity.this);

            webView = findViewById(R.id.webView);
            webView.getSettings().setJavaScriptEnabled(true);
            try {
                // Read before routing so that onBackPressed can decide whether the exit offer is
                // allowed.
                skipOnboarding =prefs.getBoolean("onboardingskip", false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try{
                // Runs last, since it needs the WebView, PurchaseManager, prefs and page addresses
                // set up above.
                routeStartScreen();
            }catch(Exception ex){
                ex.printStackTrace();
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }


    }



}

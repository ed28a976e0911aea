package com.garrivia.chickenfree.onboarding_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.Locale;

/**
 * Web client of the onboarding, premium and preferences pages (assets/onboarding). The pages
 * navigate to https://recipeapp.example/onboarding/ links: done and close open the app (the
 * preferences page's done?prefs=a,b first follows the chosen categories), premium
 * shows the premium page, buy/<plan> starts the purchase of monthly, 6month or lifetime.
 * showOfferOnBack is true while the onboarding page is shown: leaving it with Back brings up the
 * premium offer.
 */
public class OnBoardingWebClient extends WebViewClient {
    private static final String LINK = "recipeapp.example/onboarding/";
    private final Context context;
    private final Activity activity;
    private final SharedPreferences prefs;
    private final BaseValues baseValues;
    private PurchaseManager purchaseManager;
    public boolean showOfferOnBack = false;

    public OnBoardingWebClient(Context context, Activity activity, SharedPreferences prefs, BaseValues baseValues) {
        this.context = context;
        this.activity = activity;
        this.prefs = prefs;
        this.baseValues = baseValues;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || !url.contains(LINK)) {
            return false;
        }
        String action = url.substring(url.indexOf(LINK) + LINK.length());
        if (action.startsWith("buy/")) {
            String plan = action.substring(4);
            String sku;
            if (plan.startsWith("monthly")) {
                plan = "monthly";
                sku = prefs.getString("monthly_premiumId", "monthly_premium");
            } else if (plan.startsWith("6month")) {
                plan = "6month";
                sku = prefs.getString("six_month_premiumId", "6month_premium_yearly_annual");
            } else {
                plan = "lifetime";
                sku = prefs.getString("lifeTime_premiumId", "lifetime_premium__iap");
            }
            if (purchaseManager == null) {
                purchaseManager = new PurchaseManager(context, activity);
            }
            purchaseManager.startPurchase(context, sku, plan);
        } else if (action.startsWith("premium")) {
            view.loadUrl("file:///android_asset/onboarding/premium.html?lang=" + Locale.getDefault().getLanguage() + (baseValues != null ? baseValues.append_UrlParameters() : ""));
        } else {
            // done and close: the app opens, and later launches skip onboarding.
            prefs.edit().putBoolean("appOpened", true).apply();
            // Each chosen category is followed as an onboarding chip is: on the server, and in the
            // local follow table once the server's reply says "true".
            String chosen = Uri.parse(url).getQueryParameter("prefs");
            for (final String dbName : TextUtils.split(chosen != null ? chosen : "", ",")) {
                baseValues.get_asyncObj().get(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT))
                        + "?followCat=true&category=" + URLEncoder.encode(dbName) + "&follow=true" + baseValues.append_UrlParameters(), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        if (new String(responseBody).toLowerCase().contains("true")) {
                            baseValues.db_sqlite_operations_clearables.openWritable();
                            baseValues.db_sqlite_operations_clearables.insertFollowing(dbName, dbName, true);
                            baseValues.db_sqlite_operations_clearables.close();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    }
                });
            }
            Intent intent = new Intent(activity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("target", "none");
            activity.startActivity(intent);
            activity.finish();
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        showOfferOnBack = url != null && url.contains("onboarding/onboarding.html");
        // A premium page opened from onboarding shows the prices fetched earlier.
        if (url != null && url.contains("onboarding/premium.html")) {
            String[] keys = {"lifetime", "monthly", "monthly_period", "6month", "6month_period", "6month_trial"};
            for (String key : keys) {
                String value = prefs.getString(key, "").split("b;b")[0];
                if (!value.isEmpty()) {
                    view.loadUrl("javascript:setIAPValues('" + key + "','" + value + "')");
                }
            }
        }
    }
}

/*
 * Wraps a Play Billing client that starts connecting as soon as it is built. Requests made before
 * the connection is ready wait in a queue and run in order once setup succeeds. fetchPrice and
 * startPurchase both query the details of one SKU, choosing its type from the plan key, and then
 * pass on the price or open the store's purchase screen. Purchase results come back to
 * onPurchasesUpdated. It matches each completed purchase to a plan flag by comparing its SKU with
 * the ids stored in the package preferences, acknowledges it, and restarts the app.
 */
package com.garrivia.chickenfree.onboarding_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.garrivia.chickenfree.Activities.SplashScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The premium plans of the onboarding and premium pages, through Play Billing. key names the
 * plan: "lifetime" is a one-time product, "monthly", "6month" and "sixmonthIntro" are
 * subscriptions. A bought plan sets its preference (purchased, monthlySubscribed,
 * sixMonthSubscribed) and the app restarts through SplashScreen.
 */
public class PurchaseManager implements PurchasesUpdatedListener {

    /**
     * Called only when the SKU query succeeds and returns at least one item; on any other result
     * it is never called.
     */
    public interface PriceCallback {
        void onPrice(String price);
    }

    private final Context context;
    private final Activity activity;
    private final BillingClient billingClient;
    /**
     * Set to true only after setup returns response code 0, and back to false on a disconnect;
     * while it is false, new tasks are queued.
     */
    private boolean connected = false;
    /**
     * Tasks added before the connection is ready; they run in order and are then cleared. They
     * stay queued if setup never returns 0.
     */
    private final List<Runnable> waiting = new ArrayList<>();

    public PurchaseManager(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        // The builder is given enablePendingPurchases, and this object is registered to receive
        // purchase results.
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // 0 is the OK response code; any other setup result leaves the queue untouched.
                if (billingResult.getResponseCode() == 0) {
                    connected = true;
                    for (Runnable task : waiting) {
                        task.run();
                    }
                    waiting.clear();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
            }
        });
    }

    /**
     * Runs the task at once when connected, otherwise defers it until setup succeeds.
     */
    private void whenConnected(Runnable task) {
        if (connected) {
            task.run();
        } else {
            waiting.add(task);
        }
    }

    /**
     * Only "lifetime" is queried as a one-time product; every other key, including "sixmonthIntro"
     * and unknown keys, is queried as a subscription.
     */
    private static String skuType(String key) {
        return "lifetime".equals(key) ? "inapp" : "subs";
    }

    /**
     * Queries exactly one SKU and passes the reply to the listener.
     */
    private void withDetails(final String sku, final String key, final SkuDetailsResponseListener listener) {
        whenConnected(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(Collections.singletonList(sku)).setType(skuType(key)).build();
                billingClient.querySkuDetailsAsync(params, listener);
            }
        });
    }

    /**
     * Hands the plan's price to the callback: the store's price text, and for "monthly" and
     * "6month" also its amount as a number after "b;b" (the page's setIAPValues takes both).
     */
    public void fetchPrice(Activity activity, final String key, String sku, final PriceCallback callback) {
        withDetails(sku, key, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() != 0 || skuDetailsList == null || skuDetailsList.isEmpty()) {
                    return;
                }
                SkuDetails details = skuDetailsList.get(0);
                if ("monthly".equals(key) || "6month".equals(key)) {
                    // For example, a price text "$4.99" with 4990000 micros gives "$4.99b;b4.99";
                    // Locale.US keeps the decimal point a dot in every locale.
                    callback.onPrice(details.getPrice() + "b;b" + String.format(Locale.US, "%.2f", details.getPriceAmountMicros() / 1000000.0));
                } else {
                    callback.onPrice(details.getPrice());
                }
            }
        });
    }

    /**
     * Starts the store's purchase flow for the plan.
     */
    public void startPurchase(Context context, String sku, final String key) {
        withDetails(sku, key, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() != 0 || skuDetailsList == null || skuDetailsList.isEmpty()) {
                    return;
                }
                // The flow runs on the activity given to the constructor; its outcome arrives in
                // onPurchasesUpdated.
                billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build());
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancel, an error code or a null list changes no flags and does not restart.
        if (billingResult.getResponseCode() != 0 || purchases == null) {
            return;
        }
        boolean bought = false;
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        for (Purchase purchase : purchases) {
            // Pending purchases are skipped: they neither set a flag nor count toward the restart.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            bought = true;
            // The SKU ids come from preferences, with built-in defaults; any SKU that matches
            // neither the lifetime id nor the monthly id is treated as six-month.
            if (purchase.getSku().equals(prefs.getString("lifeTime_premiumId", "lifetime_premium__iap"))) {
                prefs.edit().putBoolean("purchased", true).apply();
            } else if (purchase.getSku().equals(prefs.getString("monthly_premiumId", "monthly_premium"))) {
                prefs.edit().putBoolean("monthlySubscribed", true).apply();
            } else {
                prefs.edit().putBoolean("sixMonthSubscribed", true).apply();
            }
            // Only purchases not yet acknowledged are acknowledged here.
            if (!purchase.isAcknowledged()) {
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult result) {
                            }
                        });
            }
        }
        // The restart happens only if at least one purchase in this batch completed.
        if (bought) {
            Intent intent = new Intent(activity, SplashScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("target", "none");
            activity.startActivity(intent);
            activity.finish();
        }
    }
}

/*
 * Runs purchase flows against BillingClient's test hooks. A purchase can be recorded before a
 * launch, so the start-up status check finds it, or delivered to the running app while it is open.
 * Most tests start through laterLaunch, which removes two stored prices and waits until they are
 * stored again, taking their return as the sign that the status checks have answered. Results are
 * read from BaseValues' static flags, stored preferences, the interstitial ad field and the alert
 * dialogs shown. tearDown resets the statics and the recorded purchases, so each test starts
 * unpaid.
 */
package com.garrivia.chickenfree.premium;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.AppLauncher;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.garrivia.japaneseRecipesNew.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Premium on the billing stand-in: the status check at start, the buy links and buttons (all
 * cancelled, the app stays unpaid), and a purchase that a test records, which turns premium on
 * through the app's own purchase handling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PremiumTest {

    /**
     * Prefix for in-page links of the premium web page, followed here as buy/monthly.
     */
    private static final String ONBOARDING_LINK = "https://recipeapp.example/onboarding/";

    private AppLauncher launcher;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        launcher = new AppLauncher().withServer();
    }

    @After
    public void tearDown() {
        launcher.stopServer();
        // Recorded purchases persist in BillingClient until cleared, so the next test would
        // otherwise find them at start.
        BillingClient.clearPurchasesForTest();
        // The app keeps these in static fields: the next test starts unpaid again.
        BaseValues.premium = false;
        BaseValues.removeads_IAP = false;
    }

    @Test
    public void statusCheckAtStartFindsNoPurchaseAndKeepsAdsOn() throws Exception {
        MainActivity main = laterLaunch();
        // With no purchase, both flags stay off and both stored keys are written as false. The
        // default of true makes a missing key fail.
        assertFalse(BaseValues.premium);
        assertFalse(BaseValues.removeads_IAP);
        assertFalse(prefs.getBoolean("cookbookPremiumTest", true));
        assertFalse(prefs.getBoolean("removeads_app", true));
        // Ads stay on: an interstitial ad is set up for the unpaid app.
        assertNotNull(main.interstitialAd);
    }

    @Test
    public void statusCheckAtStartFindsPurchasesRecordedEarlier() throws Exception {
        // A subscription and a one-time product, each recorded under its product type, for the
        // start-up check to find.
        BillingClient.addPurchaseForTest("subs", purchase("monthly_premium", "token-sub"));
        BillingClient.addPurchaseForTest("inapp", purchase("removeads_app", "token-ads"));
        laterLaunch();
        assertTrue(launcher.runUntil(() -> BaseValues.premium && BaseValues.removeads_IAP, 5000));
        assertTrue(prefs.getBoolean("cookbookPremiumTest", false));
        // Finding the remove-ads product also shows its confirmation dialog.
        assertNotNull(shownDialog("Ads removed"));
    }

    @Test
    public void everyBuyLinkEndsCancelledAndTheAppStaysUnpaid() throws Exception {
        laterLaunch();
        // The second start reads the product ids that the first one stored.
        MainActivity main = laterLaunch();
        // Each link is tried in turn from the same MainActivity. None may set a flag, show a
        // purchase dialog or leave the activity.
        for (String link : new String[]{"buypremiummonthly", "buypremiumannual", "buylifetime", "buyiapremoveads"}) {
            main.handleDeepLink("https://recipeapp.example/" + link, "", false, main.navController);
            launcher.run(300);
            assertFalse(link, BaseValues.premium || BaseValues.removeads_IAP);
            assertTrue(link, shownDialog("Welcome to premium") == null && shownDialog("Ads removed") == null);
            assertTrue(link, launcher.current() == main && !main.isFinishing());
        }
        assertFalse(prefs.getBoolean("cookbookPremiumTest", false) || prefs.getBoolean("removeads_app", false));
    }

    @Test
    public void purchaseRecordedByTheTestTurnsPremiumOnWithTheWelcomeDialog() throws Exception {
        MainActivity main = laterLaunch();
        Purchase bought = purchase("monthly_premium", "token-monthly");
        // Delivered while the app runs, so the app's purchase handling takes it rather than the
        // start-up check.
        BillingClient.deliverPurchaseForTest("subs", bought);
        assertTrue(launcher.runUntil(() -> shownDialog("Welcome to premium") != null, 8000));
        // Handling the purchase includes acknowledging it.
        assertTrue(bought.isAcknowledged());
        assertTrue(BaseValues.premium);
        assertTrue(prefs.getBoolean("cookbookPremiumTest", false));

        // OK starts the app again, now without ads.
        shownDialog("Welcome to premium").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(launcher.runUntil(() -> launcher.current() instanceof MainActivity && launcher.current() != main, 8000));
        // The restarted MainActivity sets up no interstitial ad now that premium is on.
        assertNull(((MainActivity) launcher.current()).interstitialAd);
    }

    @Test
    public void premiumPagePurchaseRecordedByTheStoreSetsTheBoughtPlan() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnBoardingMainActivity.class);
        intent.putExtra("fromCardView", "fromCardView");
        launcher.start(intent, 500);
        // The buy link starts a monthly purchase. The store then reports the lifetime product
        // instead, and that product sets the plan.
        launcher.followLink(R.id.webView, ONBOARDING_LINK + "buy/monthly", 300);

        // The store reports the lifetime product bought: the app starts again as premium.
        Purchase bought = purchase("lifetime_premium__iap", "token-lifetime");
        BillingClient.deliverPurchaseForTest("inapp", bought);
        assertTrue(launcher.runUntil(() -> launcher.current() instanceof MainActivity, 8000));
        assertTrue(bought.isAcknowledged());
        // The lifetime purchase stores both purchased and premiumapp as true.
        assertTrue(prefs.getBoolean("purchased", false));
        assertTrue(prefs.getBoolean("premiumapp", false));
        assertTrue(BaseValues.premium);
    }

    /** A start after onboarding was done, run until its billing status checks have answered. */
    private MainActivity laterLaunch() throws Exception {
        // Removing both prices first makes their return prove that this launch's checks answered,
        // not an earlier launch's.
        prefs.edit().putBoolean("appOpened", true).remove("monthlyPrice").remove("priceIAP_removeads").commit();
        launcher.launch(300);
        assertTrue(launcher.runUntil(() -> launcher.current() instanceof MainActivity
                && !prefs.getString("monthlyPrice", "").isEmpty()
                && !prefs.getString("priceIAP_removeads", "").isEmpty(), 10000));
        launcher.run(200);
        return (MainActivity) launcher.current();
    }

    private static Purchase purchase(String sku, String token) throws Exception {
        // The token also fills the order id, so purchases built with different tokens never share
        // an order id.
        return new Purchase("{\"orderId\":\"GPA." + token + "\",\"productId\":\"" + sku + "\",\"purchaseToken\":\""
                + token + "\",\"purchaseState\":0}", "");
    }

    /** The alert dialog with this title that is showing, or null. */
    private static AlertDialog shownDialog(String title) {
        // Searches every dialog shown so far, not only the latest, and compares the alert's title
        // as text.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }
}

/*
 * Tests the bundled HTML pages of OnBoardingMainActivity by recording every URL its WebView is
 * asked to load. A custom shadow appends each loadUrl call to a static list that setUp clears.
 * Tests start the activity by plain launch or by an intent carrying one extra, find which asset
 * page was loaded, follow in-page links through the launcher, and report page-finished to the web
 * client by hand before pressing Back. The exit offer counts as shown only when the latest dialog
 * is a showing PremiumOfferDialog, and tearDown clears purchases that BillingClient keeps between
 * tests.
 */
package com.garrivia.chickenfree.premium;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.AppLauncher;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations_Clearables;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.garrivia.chickenfree.onboarding_activity.PremiumOfferDialog;
import com.garrivia.japaneseRecipesNew.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The bundled onboarding, premium and preferences pages of OnBoardingMainActivity, their links
 * (handled by OnBoardingWebClient) and the exit offer on Back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = OnboardingPageTest.RecordingWebView.class)
public class OnboardingPageTest {

    /**
     * Each test appends the action it follows to this prefix, such as done, premium, close or done
     * with a prefs query.
     */
    private static final String LINK = "https://recipeapp.example/onboarding/";

    /** Every URL a web view is asked to load (pages and javascript: calls), in order. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static, so it collects from every WebView and keeps its entries between tests unless
         * cleared.
         */
        static final List<String> loaded = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            // Recorded first, then passed on, so the shadow's own tracking of loads still updates.
            loaded.add(url);
            super.loadUrl(url);
        }
    }

    private AppLauncher launcher;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        RecordingWebView.loaded.clear();
        Context app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // No appOpened is written here, so a plain launch starts at the first-run onboarding page.
        launcher = new AppLauncher().withServer();
    }

    @After
    public void tearDown() {
        launcher.stopServer();
        BillingClient.clearPurchasesForTest();
    }

    @Test
    public void firstLaunchShowsOnboardingAndGetStartedOpensTheAppForGood() throws Exception {
        launcher.launch(500);
        assertTrue(launcher.runUntil(() -> loadedPage("onboarding.html") != null, 5000));
        assertTrue(launcher.current() instanceof OnBoardingMainActivity);

        // Following done ends onboarding. MainActivity opens and appOpened is stored as true.
        launcher.followLink(R.id.webView, LINK + "done", 300);
        assertTrue(launcher.runUntil(() -> launcher.current() instanceof MainActivity, 8000));
        assertTrue(prefs.getBoolean("appOpened", false));

        // Clearing the record first means any onboarding.html entry would have to come from the
        // second launch, and none does.
        RecordingWebView.loaded.clear();
        launcher.launch(300);
        assertTrue(launcher.runUntil(() -> launcher.current() instanceof MainActivity, 8000));
        assertNull(loadedPage("onboarding.html"));
    }

    @Test
    public void premiumPageFromTheCardShowsTheStorePricesAndLeavesWithoutOffer() throws Exception {
        launcher.start(onboardingIntent("fromCardView", "fromCardView"), 300);
        // Each plan's price reaches the page as a javascript: call. The test waits for the
        // six-month call, then checks the lifetime call, which has no numeric third argument, and
        // the monthly call.
        assertTrue(launcher.runUntil(() -> RecordingWebView.loaded.contains("javascript:setIAPValues('6month','$0.99',0.99)"), 5000));
        assertTrue(loadedPage("premium.html") != null);
        assertTrue(RecordingWebView.loaded.contains("javascript:setIAPValues('lifetime','$0.99')"));
        assertTrue(RecordingWebView.loaded.contains("javascript:setIAPValues('monthly','$0.99',0.99)"));

        // Back on the premium page opened from the card: no offer, the screen closes.
        Activity page = launcher.current();
        // Marks the premium page as loaded before Back, as the WebView would after a real load.
        pageFinished(loadedPage("premium.html"));
        launcher.back(200);
        assertFalse(offerShowing());
        assertTrue(page.isFinishing());
    }

    @Test
    public void preferencesPageOpensTheAppWhenSaved() throws Exception {
        launcher.start(onboardingIntent("changePrefs", "changePrefs"), 300);
        assertTrue(launcher.runUntil(() -> loadedPage("changePref.html") != null, 5000));
        // Opening the preferences page already stores appOpened, before any save.
        assertTrue(prefs.getBoolean("appOpened", false));

        // The prefs query lists the picked categories, with %2C as the encoded comma between soups
        // and noodles.
        launcher.followLink(R.id.webView, LINK + "done?prefs=soups%2Cnoodles", 300);
        assertTrue(launcher.runUntil(() -> launcher.current() instanceof MainActivity, 8000));
        // A separate helper on the application context reads the follows stored by the app.
        DB_Sqlite_Operations_Clearables following = new DB_Sqlite_Operations_Clearables(RuntimeEnvironment.getApplication());
        assertTrue(launcher.runUntil(() -> following.isFollowing("soups") && following.isFollowing("noodles"), 5000));
    }

    @Test
    public void premiumLinkOfTheOnboardingPageShowsThePremiumPage() throws Exception {
        launcher.launch(500);
        assertTrue(launcher.runUntil(() -> loadedPage("onboarding.html") != null, 5000));
        // The premium link swaps the page inside the same activity instead of starting a new one.
        launcher.followLink(R.id.webView, LINK + "premium", 300);
        assertTrue(loadedPage("premium.html") != null);
        assertTrue(launcher.current() instanceof OnBoardingMainActivity);

        // close leaves the premium page for the app.
        launcher.followLink(R.id.webView, LINK + "close", 300);
        assertTrue(launcher.runUntil(() -> launcher.current() instanceof MainActivity, 8000));
    }

    @Test
    public void backOnTheOnboardingPageOffersPremiumWhenTheConfigAllowsSkipping() throws Exception {
        // A first launch has no stored config yet: Back leaves without the offer.
        launcher.launch(500);
        assertTrue(launcher.runUntil(() -> loadedPage("onboarding.html") != null, 5000));
        Activity first = launcher.current();
        pageFinished(loadedPage("onboarding.html"));
        launcher.back(200);
        assertFalse(offerShowing());
        // Without the stored skip flag, Back finishes the screen and appOpened stays false, so
        // onboarding would show again on the next start.
        assertTrue(first.isFinishing());
        assertFalse(prefs.getBoolean("appOpened", false));

        // The config stored by an earlier launch allowed skipping onboarding.
        prefs.edit().putBoolean("onboardingskip", true).commit();
        RecordingWebView.loaded.clear();
        // Started with no extras, like a plain onboarding start.
        launcher.start(onboardingIntent(null, null), 300);
        assertTrue(launcher.runUntil(() -> loadedPage("onboarding.html") != null, 5000));
        pageFinished(loadedPage("onboarding.html"));
        // The prices arrive from the billing stand-in before the user leaves.
        assertTrue(launcher.runUntil(() -> prefs.getString("6month", "").startsWith("$0.99"), 5000));
        launcher.back(200);
        assertTrue(offerShowing());
        assertTrue(launcher.screenTexts().contains("3 days free, then $0.99 / 6 months."));
        // Unlike the first Back, this one leaves appOpened stored as true.
        assertTrue(prefs.getBoolean("appOpened", false));

        // The offered plan's buy button closes the offer.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAction).performClick();
        launcher.run(500);
        assertFalse(offerShowing());

        // Offered again; after the first dismissal its cancel goes on to the app.
        launcher.back(200);
        assertTrue(offerShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        assertTrue(launcher.runUntil(() -> launcher.current() instanceof MainActivity, 8000));
    }

    /**
     * With a null extra the intent carries no extras at all.
     */
    private Intent onboardingIntent(String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnBoardingMainActivity.class);
        if (extra != null) {
            intent.putExtra(extra, value);
        }
        return intent;
    }

    /** The first load of the bundled page with this file name, or null. */
    private static String loadedPage(String file) {
        // A prefix match, so a page URL with a query or fragment after the file name still counts.
        // The list order makes the first such load win.
        for (String url : RecordingWebView.loaded) {
            if (url.startsWith("file:///android_asset/onboarding/" + file)) {
                return url;
            }
        }
        return null;
    }

    /** Tells the page's web client that the page has loaded, as the WebView does. */
    private void pageFinished(String url) {
        // Uses the current activity's WebView, so it must be called while the page's activity is
        // still current.
        WebView webView = launcher.current().findViewById(R.id.webView);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
    }

    private static boolean offerShowing() {
        // Only the latest dialog is checked, so an older offer still showing behind another dialog
        // would not count.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof PremiumOfferDialog && dialog.isShowing();
    }
}

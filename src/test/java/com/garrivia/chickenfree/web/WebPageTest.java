/*
 * Drives WebViewFragment through links opened on MainScreen, with the referral id REF42 stored in
 * the app's preferences before each start. The tests open openurl, feedback, referralurl and
 * openurlexternally links or a cooking-mode bundle. They check the loaded URL, title, hidden
 * bottom sheets, cookie, back handling and which Intent went out. screen.started() is called and
 * its result discarded before an action, so the next call is expected to hold only that action's
 * Intent, or null.
 */
package com.garrivia.chickenfree.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;

import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.japaneseRecipesNew.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The in-app web page (WebViewFragment) opened from links, its flags, back and external links. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private final MainScreen screen = new MainScreen();

    @Before
    public void start() throws Exception {
        // Stored before start so the referral page below can append refKey=REF42.
        screen.app.getSharedPreferences(screen.app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("referalid", "REF42").commit();
        screen.start();
    }

    @After
    public void stop() {
        screen.stop();
    }

    @Test
    public void webLinkOpensThePageWithTheAppsParametersTitleAndFlags() throws Exception {
        String page = "https://pages.example/guide.html?hidetoolbar=true&requestofflinecats=true";
        screen.open("https://recipeapp.example/openurl/" + page, "Kitchen guide");

        assertEquals(R.id.webViewFragmentDestination, screen.destination());
        // The page already has a query, so append_UrlParameters is added, then &nameinapp= with
        // the form-encoded title, where Kitchen guide becomes Kitchen+guide.
        assertEquals(page + screen.main.baseValues.append_UrlParameters() + "&nameinapp=Kitchen+guide", screen.loadedUrl());
        assertEquals("Kitchen guide", screen.main.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, screen.main.bottomSheet.getVisibility());
        assertEquals(View.GONE, screen.main.bottomSheet2.getVisibility());
        // requestofflinecats=true sets the offline categories JSON as a cookie on the page's URL.
        assertEquals("offlineCats=" + screen.main.getOfflineCategoriesJson(), CookieManager.getInstance().getCookie(page));
    }

    @Test
    public void parametersJoinTheUrlInItsFormAndNotAtAllWithNoparams() throws Exception {
        screen.open("https://recipeapp.example/openurl/https://pages.example/plain.html", "Plain");
        // Without a query in the page URL, getUrlParameters is used instead of
        // append_UrlParameters.
        assertEquals("https://pages.example/plain.html" + screen.main.baseValues.getUrlParameters() + "&nameinapp=Plain", screen.loadedUrl());

        screen.open("https://recipeapp.example/openurl/https://pages.example/bare.html#noparams", "Bare");
        // #noparams leaves out the app parameters, but the title is still appended after the
        // fragment.
        assertEquals("https://pages.example/bare.html#noparams&nameinapp=Bare", screen.loadedUrl());
    }

    @Test
    public void backWalksThePageHistoryOnlyWhenThePageAsksForIt() throws Exception {
        // backstack=true asks for back to walk the web view's history.
        screen.open("https://recipeapp.example/openurl/https://pages.example/steps.html?backstack=true#noparams", "Steps");
        String first = screen.loadedUrl();
        screen.tap("https://pages.example/step2.html");
        assertEquals("https://pages.example/step2.html", screen.loadedUrl());

        // The first back returns to the first page within the fragment; the second, with no
        // history left, leaves the destination.
        screen.launcher.back(300);
        assertEquals(R.id.webViewFragmentDestination, screen.destination());
        assertEquals(first, screen.webView().getUrl());

        screen.launcher.back(300);
        assertFalse(screen.destination() == R.id.webViewFragmentDestination);

        // Without the flag, back leaves the page though it has a history.
        screen.open("https://recipeapp.example/openurl/https://pages.example/single.html#noparams", "Single");
        screen.tap("https://pages.example/other.html");
        screen.launcher.back(300);
        assertFalse(screen.destination() == R.id.webViewFragmentDestination);
    }

    @Test
    public void cookingModeAsksBeforeLeaving() throws Exception {
        // As the recipe screen's "start cooking" opens it.
        Bundle args = new Bundle();
        args.putString("url", "https://pages.example/cooking-mode.php?code=r1&hidetoolbar=true");
        args.putString("title", "Miso soup");
        args.putBoolean("cookingmode", true);
        // Navigates directly with the arguments the recipe screen's start-cooking action passes.
        screen.main.navController.navigate(R.id.webViewFragmentDestination, args);
        screen.launcher.run(300);

        screen.launcher.back(300);
        // Back shows a confirmation dialog, and the destination is kept while it is open.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertEquals(R.id.webViewFragmentDestination, screen.destination());
        // The negative button keeps the page.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        screen.launcher.run(300);
        assertEquals(R.id.webViewFragmentDestination, screen.destination());

        screen.launcher.back(300);
        ask = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button confirms, and the page is left.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        screen.launcher.run(300);
        assertFalse(screen.destination() == R.id.webViewFragmentDestination);
    }

    @Test
    public void feedbackAndReferralPagesGetTheirOwnParameters() throws Exception {
        screen.open("https://recipeapp.example/feedback", "");
        // Only this substring is checked: the cookbook id followed by the app's parameters and an
        // empty nameinapp.
        assertTrue(screen.loadedUrl(), screen.loadedUrl().contains(BaseValues.cookBkId + screen.main.baseValues.append_UrlParameters() + "&nameinapp="));

        screen.open("https://recipeapp.example/referralurl/https://pages.example/invite.php?from=app", "Invite");
        // Referral pages get refKey from the stored REF42 and an empty social value before
        // nameinapp.
        assertEquals("https://pages.example/invite.php?from=app" + screen.main.baseValues.append_UrlParameters()
                + "&refKey=REF42&social=&nameinapp=Invite", screen.loadedUrl());
    }

    @Test
    public void externalPagesGoToTheBrowser() throws Exception {
        screen.started();
        // An openurlexternally link sends the rest of its path to an ACTION_VIEW Intent instead of
        // opening a page.
        screen.main.handleDeepLink("https://recipeapp.example/openurlexternally/https://pages.example/elsewhere", "", false, screen.main.navController);
        Intent browser = screen.started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://pages.example/elsewhere", browser.getDataString());

        // A URL outside the app's host also goes to the browser.
        screen.main.handleDeepLink("https://pages.example/not-the-app", "", false, screen.main.navController);
        assertEquals("https://pages.example/not-the-app", screen.started().getDataString());

        // From a page: a mail link goes to the app that sends mail, a web link stays in the page.
        screen.open("https://recipeapp.example/openurl/https://pages.example/contact.html", "Contact");
        screen.started();
        screen.tap("mailto:cook@pages.example");
        assertEquals("mailto:cook@pages.example", screen.started().getDataString());
        screen.tap("https://pages.example/more.html");
        // A web link tapped in the page starts no activity and loads in the web view instead.
        assertNull(screen.started());
        assertEquals("https://pages.example/more.html", screen.loadedUrl());
    }
}

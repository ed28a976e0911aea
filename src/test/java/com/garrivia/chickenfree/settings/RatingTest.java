/*
 * Covers the gated review screen opened by the gatedreview deep link, together with the settings
 * rate entry. openGatedReview launches the app and opens settings only when screen.main is still
 * unset. It then hands the link to MainActivity, runs 300 ms and asserts that the review question
 * is on screen before returning the fragment's view. A yes answer is expected to start a view
 * intent for the market URL and show a toast, and a no answer to open the in-app web view flagged
 * as feedback. The last test registers a resolver for the web listing only and turns on activity
 * checks, so both rating paths are expected to fall back to that web page.
 */
package com.garrivia.chickenfree.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.garrivia.chickenfree.AppLauncher;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.OtherFragments.GatedReviewFragment;
import com.garrivia.japaneseRecipesNew.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The gated review (deep link gatedreview) and the way to the store listing to rate the app. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RatingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppLauncher launcher = new AppLauncher();
    private final SettingsTest.Screen screen = new SettingsTest.Screen(launcher);

    @After
    public void tearDown() {
        launcher.stopServer();
    }

    private View openGatedReview() throws Exception {
        // Skipped when the test has already opened settings, so the last test reuses its own
        // launch for the second check.
        if (screen.main == null) {
            launcher.withServer();
            screen.open();
        }
        screen.main.handleDeepLink("https://recipeapp.example/gatedreview", "", false, screen.main.navController);
        launcher.run(300);
        GatedReviewFragment review = SettingsTest.Screen.find(launcher.current(), GatedReviewFragment.class);
        // The message lists every screen text, so a failure shows what was on screen instead of
        // the question.
        assertTrue(launcher.screenTexts().toString(),
                launcher.screenTexts().contains(app.getString(R.string.screen_gated_review_question)));
        return review.getView();
    }

    /** Enjoying the app: to the store listing, with the review message. */
    @Test
    public void enjoyingTheAppLeadsToTheStoreListing() throws Exception {
        View review = openGatedReview();
        review.findViewById(R.id.gated_review_yes).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so a later read sees
        // only intents started afterwards.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertEquals(app.getString(R.string.review_on_play), ShadowToast.getTextOfLatestToast());
    }

    /** Not enjoying it: the feedback page inside the app, and no store. */
    @Test
    public void notEnjoyingTheAppLeadsToFeedback() throws Exception {
        View review = openGatedReview();
        review.findViewById(R.id.gated_review_no).performClick();
        launcher.run(300);
        // Null means no activity was started at all, so the no answer stays inside the app.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(R.id.webViewFragmentDestination, screen.main.navController.getCurrentDestination().getId());
        // Both arguments are read from the back-stack entry of the web view destination that was
        // just opened.
        assertEquals(true, screen.main.navController.getBackStackEntry(R.id.webViewFragmentDestination).getArguments().getBoolean("feedback"));
        assertEquals(BaseValues.feedbackTitle, screen.main.navController.getBackStackEntry(R.id.webViewFragmentDestination).getArguments().getString("title"));
    }

    /** A phone without the store app: both ways to rate open the store's web page instead. */
    @Test
    public void withoutAStoreAppRatingOpensTheStoreWebPage() throws Exception {
        String webListing = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.BrowserActivity";
        // With checkActivities on, Robolectric throws ActivityNotFoundException for any intent
        // that no activity resolves. So the market URL fails, and only the registered https
        // listing can start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(webListing)), browser);
        shadowOf(app).checkActivities(true);

        launcher.withServer();
        screen.open();
        screen.tap(R.id.RateApp);
        assertEquals(webListing, shadowOf(app).getNextStartedActivity().getDataString());

        // screen.main is already set by the launch above, so openGatedReview only sends the deep
        // link.
        View review = openGatedReview();
        review.findViewById(R.id.gated_review_yes).performClick();
        assertEquals(webListing, shadowOf(app).getNextStartedActivity().getDataString());
    }
}

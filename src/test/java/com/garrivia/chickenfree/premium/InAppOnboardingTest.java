/*
 * Drives OnboardingSlideFragment inside a running MainActivity under Robolectric. Each test seeds
 * the app's preferences, starts the app through AppLauncher with its server, opens the onboarding
 * or sign-in page by deep link, and waits for the fragment to be resumed with its pager set.
 * Helpers find pager pages by the views they contain, collect chip TextViews by walking the view
 * tree, and tap views by climbing to the nearest ancestor with a click listener, letting the
 * launcher run after each tap. Sign-in state is checked in the stored preferences and also through
 * BaseValues after refresh_loggins reloads it.
 */
package com.garrivia.chickenfree.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.AppLauncher;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.OnboardingSlideFragment;
import com.garrivia.japaneseRecipesNew.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-app onboarding (OnboardingSlideFragment): intro, category chips from the server, the
 * sign-in page with its Google, Smart Lock and Facebook attempts (cancelled on the stand-ins), skip
 * with confirmation, and sign-out from the sign-in page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class InAppOnboardingTest {

    /**
     * Created fresh for each test in setUp and stopped in tearDown, so no server outlives a test.
     */
    private AppLauncher launcher;
    /**
     * The app's package-named preferences file, which the app reads for its stored flags.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // appOpened true makes the launch skip the first-run pages. commit writes synchronously,
        // so both values are stored before the app starts.
        prefs.edit().putBoolean("appOpened", true).putString("lang", "en").commit();
        // The server supplies the category chips that the onboarding's chip page shows.
        launcher = new AppLauncher().withServer();
    }

    @After
    public void tearDown() {
        launcher.stopServer();
        // Sign-out marks the flash message as shown for the rest of the process.
        MainActivity.isSplashShown = false;
    }

    @Test
    public void onboardingPicksEnoughChipsThenSignInAttemptsCancelAndSkipAsksFirst() throws Exception {
        // Starts from a MainActivity whose navController is ready, because handleDeepLink is
        // handed that controller.
        MainActivity main = startMain();
        main.handleDeepLink("https://recipeapp.example/onboarding", "", false, main.navController);
        OnboardingSlideFragment onboarding = waitForOnboarding(main);

        // Intro: "Get started" waits for the chips, then shows them.
        click(page(onboarding, 0).findViewById(R.id.cardSingleList));
        // runUntil returns whether the condition held before the limit ran out. Both the move to
        // page 1 and all three chips must be true in the same check.
        assertTrue(launcher.runUntil(() -> onboarding.viewPager.getCurrentItem() == 1 && chips(onboarding).size() == 3, 5000));
        List<TextView> chips = chips(onboarding);
        // Chips are gathered in view-tree order, so the first one found must read Soups.
        assertEquals("Soups", chips.get(0).getText().toString());

        // Three chips on the server: three must be picked; two are too few.
        click(chips.get(0));
        click(chips.get(1));
        // Continue with only two of the three chips picked.
        click(page(onboarding, 1).findViewById(R.id.cardSingleList));
        launcher.run(700);
        // The toast asks for the one missing pick, and the pager stays on the chip page.
        assertEquals("Please select 1 More", ShadowToast.getTextOfLatestToast());
        assertEquals(1, onboarding.viewPager.getCurrentItem());

        click(chips.get(2));
        // Every picked chip is followed in the app's database. The test waits for all three before
        // it continues.
        assertTrue(launcher.runUntil(() -> following(main, "soups") && following(main, "rice-dishes") && following(main, "noodles"), 5000));
        click(page(onboarding, 1).findViewById(R.id.cardSingleList));
        assertTrue(launcher.runUntil(() -> onboarding.viewPager.getCurrentItem() == 2, 3000));

        // Facebook and Google sign-in end as cancelled: still signed out.
        View signIn = page(onboarding, 2);
        // Facebook is tapped first. Only the signed-out state checked further down covers its
        // outcome.
        click(signIn.findViewById(R.id.cardFacebook));
        click(signIn.findViewById(R.id.cardGoogle));
        // Robolectric records the Google sign-in intent without running it, so the test starts
        // that intent itself.
        Intent google = shadowOf(main).getNextStartedActivityForResult().intent;
        launcher.start(google, 0);
        // The sign-in screen finishes as soon as it starts. Here that is the cancelled outcome.
        assertTrue(launcher.current().isFinishing());
        // Hands the finished screen's result code, with no data, back to MainActivity, as a return
        // from that screen would.
        shadowOf(main).receiveResult(google, shadowOf(launcher.current()).getResultCode(), null);
        launcher.run(300);
        assertSignedOut(main);

        // Skip asks first; confirming ends onboarding and starts the app again.
        click(signIn.findViewById(R.id.textSmall2));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Skip sign up?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming restarts the app. The check needs a MainActivity other than main, or it would
        // pass on the old one.
        assertTrue(launcher.runUntil(() -> launcher.current() instanceof MainActivity && launcher.current() != main, 8000));
        assertTrue(prefs.getBoolean("onboarding", false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void signOutOnTheSignInPageClearsTheStoredSignIn() throws Exception {
        // A Google sign-in stored by an earlier session.
        prefs.edit().putBoolean("logged_in", true).putBoolean("google_logged_in", true).commit();
        MainActivity main = startMain();
        main.handleDeepLink("https://recipeapp.example/signinpage", "", false, main.navController);
        OnboardingSlideFragment signUp = waitForOnboarding(main);
        // The signinpage link opens the fragment in sign-up mode, where the pager holds only the
        // sign-in page, at position 0.
        assertTrue(signUp.signUpMode);
        View page = page(signUp, 0);
        // With a stored Google sign-in, the Google card offers to log out instead of signing in.
        assertEquals("Log out", ((TextView) page.findViewById(R.id.googleTxt)).getText().toString());

        click(page.findViewById(R.id.cardGoogle));
        launcher.run(300);
        assertSignedOut(main);
        // The default of true makes a removed key fail too, so sign-out must store false in both
        // keys.
        assertFalse(prefs.getBoolean("logged_in", true));
        assertFalse(prefs.getBoolean("google_logged_in", true));
    }

    private MainActivity startMain() throws Exception {
        launcher.launch(300);
        // A limit of 8000 for the whole start. The extra run afterwards lets startup work settle
        // before the caller acts.
        assertTrue(launcher.runUntil(() -> launcher.current() instanceof MainActivity && ((MainActivity) launcher.current()).navController != null, 8000));
        launcher.run(500);
        return (MainActivity) launcher.current();
    }

    private OnboardingSlideFragment waitForOnboarding(MainActivity main) throws Exception {
        // page() reads viewPager, so the wait lasts until a resumed fragment has one.
        assertTrue(launcher.runUntil(() -> find(main.getSupportFragmentManager()) != null
                && find(main.getSupportFragmentManager()).viewPager != null, 5000));
        launcher.run(300);
        return find(main.getSupportFragmentManager());
    }

    private static OnboardingSlideFragment find(FragmentManager manager) {
        // Depth-first search through each fragment and its child fragments. A fragment that is not
        // resumed is passed over, but its children are still searched.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof OnboardingSlideFragment && fragment.isResumed()) {
                return (OnboardingSlideFragment) fragment;
            }
            // getChildFragmentManager throws for a fragment that is not attached, so only added
            // fragments are searched into.
            OnboardingSlideFragment child = fragment.isAdded() ? find(fragment.getChildFragmentManager()) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The page of the pager: 0 intro, 1 chips, 2 sign-in (0 alone in sign-up mode). */
    private static View page(OnboardingSlideFragment fragment, int position) {
        // Only pages the pager has already created as children are searched. A page it has not
        // built yet throws. For position 0: in normal mode the intro has neither chips nor
        // cardGoogle, so false matches signUpMode false. In sign-up mode the lone page has
        // cardGoogle, so true matches true.
        for (int i = 0; i < fragment.viewPager.getChildCount(); i++) {
            View child = fragment.viewPager.getChildAt(i);
            boolean chipPage = child.findViewById(R.id.scrollViewChips) != null;
            boolean signInPage = child.findViewById(R.id.cardGoogle) != null;
            if ((position == 1 && chipPage) || (position == 2 && signInPage)
                    || (position == 0 && !chipPage && (signInPage == fragment.signUpMode))) {
                return child;
            }
        }
        throw new AssertionError("page " + position + " not shown");
    }

    private static List<TextView> chips(OnboardingSlideFragment fragment) {
        List<TextView> chips = new ArrayList<>();
        collect(page(fragment, 1), chips);
        return chips;
    }

    /**
     * Recursive walk that adds each view whose id is topchiptext, children in index order. This
     * fixes the order the test relies on.
     */
    private static void collect(View view, List<TextView> chips) {
        if (view.getId() == R.id.topchiptext) {
            chips.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), chips);
            }
        }
    }

    /** Taps the view, or the nearest view around it that takes taps. */
    private void click(View view) throws Exception {
        // If no ancestor has a listener, the climb ends in an exception rather than a silent
        // no-op.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        launcher.run(100);
    }

    private static boolean following(MainActivity main, String dbName) {
        // Reads the follow state from the database helper of the running activity's BaseValues.
        return main.baseValues.db_sqlite_operations_clearables.isFollowing(dbName);
    }

    private void assertSignedOut(MainActivity main) {
        // Reloads the sign-in flags before reading them. logged_in is static on BaseValues, while
        // the Google and Facebook flags belong to the instance.
        main.baseValues.refresh_loggins();
        assertFalse(BaseValues.logged_in);
        assertFalse(main.baseValues.google_logged_in);
        assertFalse(main.baseValues.fb_logged_in);
    }
}

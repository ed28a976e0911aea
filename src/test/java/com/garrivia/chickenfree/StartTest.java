package com.garrivia.chickenfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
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
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start job: the launcher routes a first launch to the onboarding page and a later one to
 * MainActivity, whose home tab shows the stand-in server's feed (stubs/standin/data.json). The
 * screen is tall enough for the whole feed to be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "h2400dp", shadows = StartTest.PageRecorder.class)
public class StartTest {

    /** Keeps the pages web views are asked to load (javascript: calls into a page left out). */
    @Implements(WebView.class)
    public static class PageRecorder extends ShadowWebView {
        static final List<String> pages = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            if (!url.startsWith("javascript:")) {
                pages.add(url);
            }
            super.loadUrl(url);
        }
    }

    private AppLauncher launcher;

    @Before
    public void setUp() throws Exception {
        PageRecorder.pages.clear();
        launcher = new AppLauncher().withServer();
    }

    @After
    public void tearDown() {
        launcher.stopServer();
    }

    @Test
    public void firstLaunchShowsTheOnboardingPage() throws Exception {
        launcher.launch(0);
        assertTrue(launcher.runUntil(() -> launcher.current() instanceof OnBoardingMainActivity
                && PageRecorder.pages.stream().anyMatch(page -> page.startsWith("file:///android_asset/onboarding/onboarding.html")), 10000));
    }

    @Test
    public void laterLaunchShowsTheHomeFeedOfTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("appOpened", true).putString("lang", "en").commit();
        launcher.launch(0);
        assertTrue(launcher.runUntil(() -> launcher.current() instanceof MainActivity
                && texts(R.id.cattitletext3).contains("Chicken Ramen"), 20000));

        List<String> categories = Arrays.asList("Soups", "Rice Dishes", "Noodles");
        // heroes and banners (names over the images), chips, and a row per category
        assertTrue(texts(R.id.bannertext).containsAll(categories));
        assertEquals(categories, texts(R.id.topchiptext));
        assertTrue(texts(R.id.catHeading).containsAll(categories));
        assertTrue(texts(R.id.cattitletext1).containsAll(Arrays.asList("Miso Soup with Tofu", "Chicken and Egg Rice Bowl", "Stir-fried Udon")));
        // the category group row with its counts, and the articles row
        assertTrue(texts(R.id.catHeading).containsAll(Arrays.asList("Courses", "Articles")));
        assertTrue(texts(R.id.recipe_count_label).contains("3 Recipes"));
        assertTrue(texts(R.id.bannertext).contains("Dashi, the base of many soups"));
        // the banner-list row
        assertTrue(texts(R.id.catHeading).contains("Quick suppers"));
    }

    /** The texts of the shown views with this id on the current screen, in screen order. */
    private List<String> texts(int id) {
        List<String> texts = new ArrayList<>();
        Activity activity = launcher.current();
        collect(activity.getWindow().getDecorView(), id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }
}

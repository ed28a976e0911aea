package com.garrivia.chickenfree.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Activities.SplashScreen;
import com.garrivia.chickenfree.AppLauncher;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.japaneseRecipesNew.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Links that open the app or that the app's router is handed: each opens its own screen. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DeepLinkTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppLauncher launcher = new AppLauncher();

    @Before
    public void start() throws Exception {
        launcher.withServer();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("appOpened", true).putString("lang", "en").commit();
    }

    @After
    public void stop() {
        launcher.stopServer();
    }

    @Test
    public void launchesWithALinkOpenItsScreen() throws Exception {
        // A push message's link, through the launcher as the push service opens the app.
        Intent push = new Intent(app, SplashScreen.class);
        push.putExtra("deeplinkURL", "https://app-host.example/recipe/miso1");
        push.putExtra("message", "Tonight: miso soup");
        MainActivity main = launch(push, R.id.recipeFragmentDestination);
        assertEquals("miso1", ((Recipe) arguments(main).getSerializable("recipe")).getShortCode());

        // Links opened outside the app, which the manifest hands to it.
        main = launch(fromOutside("https://recipeapp.example/recipe/miso1"), R.id.recipeFragmentDestination);
        assertEquals("miso1", ((Recipe) arguments(main).getSerializable("recipe")).getShortCode());
        main = launch(fromOutside("https://recipeapp.example/recipecategory/noodles"), R.id.gridFragmentDestination);
        assertEquals("noodles", ((Category) arguments(main).getSerializable("category")).getDbname());

        // The voice search's result page, which opens in a second main screen.
        Intent voice = new Intent(app, MainActivity.class);
        voice.putExtra("deeplinkURL", "cookbook.example/openurl2/file:///android_asset/play/searchStandalone.html?q=miso");
        voice.putExtra("secondmainactivity", true);
        main = launch(voice, R.id.webViewFragmentDestination);
        assertEquals("file:///android_asset/play/searchStandalone.html?q=miso", arguments(main).getString("url"));
    }

    @Test
    public void theRouterKeepsAppLinksInTheAppAndSendsOthersToTheBrowser() throws Exception {
        MainActivity main = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), R.id.homeFragmentDestination);

        // The app's own share link, written under another name of the app's host.
        main.handleDeepLink("http://recipes.example/recipe/miso1", "", false, main.navController);
        assertEquals(R.id.recipeFragmentDestination, main.navController.getCurrentDestination().getId());
        assertNull(shadowOf(app).getNextStartedActivity());
        main.navController.navigateUp();

        // A recipe link without its code takes the router's failure path: nothing opens.
        main.handleDeepLink("https://recipeapp.example/recipe/", "", false, main.navController);
        launcher.run(300);
        assertEquals(R.id.homeFragmentDestination, main.navController.getCurrentDestination().getId());
        assertNull(shadowOf(app).getNextStartedActivity());

        main.handleDeepLink("https://elsewhere.example/news/42", "", false, main.navController);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/news/42", browser.getDataString());
        assertEquals(R.id.homeFragmentDestination, main.navController.getCurrentDestination().getId());
    }

    /** Starts the intent and waits for the main screen to show the destination. */
    private MainActivity launch(Intent intent, int destination) throws Exception {
        launcher.start(intent, 0);
        assertTrue("the link's screen opens", launcher.runUntil(() -> launcher.current() instanceof MainActivity
                && ((MainActivity) launcher.current()).navController != null
                && ((MainActivity) launcher.current()).navController.getCurrentDestination().getId() == destination, 20000));
        return (MainActivity) launcher.current();
    }

    /** A link that another app opens: the system picks the activity from the manifest. */
    private Intent fromOutside(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertNotNull("the app takes " + link, target);
        return view.setClassName(target.activityInfo.packageName, target.activityInfo.name);
    }

    private static Bundle arguments(MainActivity main) {
        return main.navController.getCurrentBackStackEntry().getArguments();
    }
}

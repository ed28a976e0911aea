/*
 * Starts the app as a later launch, with the first-run flag and language already stored, and waits
 * for the main activity before each test. The tests move between the bottom bar's five tabs, whose
 * pager index, active graph and icon and label alpha must all agree. Back presses go first up
 * inside a tab, then to the first tab, then to an exit dialog. A relaunch must not remake the
 * notification channels. The four id arrays are indexed by pager position, so a tab added or moved
 * changes all four together.
 */
package com.garrivia.chickenfree.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.viewpager2.widget.ViewPager2;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.AppLauncher;
import com.garrivia.japaneseRecipesNew.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The main screen of a later launch: its bottom tabs, back, and the notification channels. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MainScreenTest {

    /** The bottom bar's tabs in pager order: the tapped view, its icon and label, its graph. */
    private static final int[] TAB = {R.id.favourite_button_layout, R.id.mealplan_button_layout, R.id.dietplan_button_layout,
            R.id.servings_button_layout, R.id.converter_button_layout};
    private static final int[] ICON = {R.id.recipe_img, R.id.follow_img, R.id.diet_img, R.id.followers_img, R.id.download_img};
    private static final int[] LABEL = {R.id.recipe_count_label, R.id.follow_count_label, R.id.diet_count_label,
            R.id.followers_count_label, R.id.download_count_label};
    private static final int[] GRAPH = {R.id.product_list_graph_home, R.id.product_list_graph, R.id.product_list_graph_diet,
            R.id.product_list_graph_search, R.id.product_list_graph_community};

    private final Context app = RuntimeEnvironment.getApplication();
    private final AppLauncher launcher = new AppLauncher();
    private MainActivity main;

    @Before
    public void laterLaunch() throws Exception {
        launcher.withServer();
        // Storing appOpened and lang en keeps the launch off the language screen that
        // StartMessagesTest meets when lang is missing.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("appOpened", true).putString("lang", "en").commit();
        launcher.launch(0);
        // Waits up to 20 s for the main activity with its navController set, which every test
        // uses.
        assertTrue(launcher.runUntil(() -> launcher.current() instanceof MainActivity
                && ((MainActivity) launcher.current()).navController != null, 20000));
        main = (MainActivity) launcher.current();
    }

    @After
    public void stop() {
        launcher.stopServer();
    }

    @Test
    public void laterLaunchShowsThePackagesTabAndEachTabShowsItsGraphsStartWithTheBar() throws Exception {
        // This package's pick is the second tab.
        assertEquals(1, pager().getCurrentItem());
        assertShown(1);
        View bottomBar = main.findViewById(R.id.bottom_sheet_navigation);
        // Walks right from tab 0 to tab 4 and back again, so each switch is checked in both
        // directions.
        for (int tab : new int[]{0, 1, 2, 3, 4, 3, 2, 1, 0}) {
            final int expected = tab;
            assertTrue("tab " + tab + " answers a tap", bottomBar.findViewById(TAB[tab]).performClick());
            // The active navController's graph has to switch to the tab's graph within 5 s.
            assertTrue("tab " + tab + " shows its graph", launcher.runUntil(() -> main.navController.getGraph().getId() == GRAPH[expected], 5000));
            assertEquals(tab, pager().getCurrentItem());
            assertShown(tab);
            // A second later the bar is still visible on that tab.
            launcher.run(1000);
            assertEquals("the bar shows on tab " + tab, View.VISIBLE, bottomBar.getVisibility());
        }
    }

    @Test
    @Config(qualifiers = "h2400dp")
    public void aCardOnTheHomeTabOpensItsRecipeOnThatTab() throws Exception {
        main.findViewById(R.id.bottom_sheet_navigation).findViewById(TAB[0]).performClick();
        // ViewPager2's FragmentStateAdapter tags each page fragment f plus its item id, so f0 is
        // the home page.
        View home = main.getSupportFragmentManager().findFragmentByTag("f0").getView();
        assertTrue("the home tab shows its feed", launcher.runUntil(() -> recipeCard(home) != null, 20000));
        assertTrue(recipeCard(home).performClick());
        // The card opens in the home tab's own homeNavController.
        assertTrue(launcher.runUntil(() -> main.homeNavController.getCurrentDestination().getId() == R.id.recipeFragmentDestination, 5000));
    }

    @Test
    public void backGoesUpInTheTabThenToTheFirstTabThenAsksToExit() throws Exception {
        // At start the active controller is the second tab's, as the pager is on item 1.
        NavController recipes = main.navController;
        main.handleDeepLink("https://recipeapp.example/recipe/miso1", "", false, recipes);
        launcher.run(300);
        assertEquals(R.id.recipeFragmentDestination, recipes.getCurrentDestination().getId());

        // Back from the recipe returns to the tab's start destination and keeps the pager on item
        // 1.
        launcher.back(300);
        assertEquals("back inside a tab stays in it", 1, pager().getCurrentItem());
        assertEquals(R.id.homeFragmentDestination, recipes.getCurrentDestination().getId());

        main.findViewById(R.id.bottom_sheet_navigation).findViewById(R.id.converter_button_layout).performClick();
        launcher.runUntil(() -> main.navController.getGraph().getId() == R.id.product_list_graph_community, 5000);
        // Back on the last tab switches the pager to 0, makes homeNavController the active
        // controller and shows the home graph.
        launcher.back(0);
        assertTrue("back on another tab goes to the first", launcher.runUntil(() ->
                pager().getCurrentItem() == 0 && main.navController == main.homeNavController
                        && main.navController.getGraph().getId() == R.id.product_list_graph_home, 5000));
        assertShown(0);
        // The back that lands on the home tab only changes tab; no exit dialog comes yet.
        assertNull(exitDialog());

        launcher.back(300);
        // The interstitial ad is not loaded when the exit dialog comes.
        assertFalse("the exit ad never fills", main.interstitialAd.isLoaded());
        AlertDialog dialog = exitDialog();
        assertNotNull("back on home asks before leaving", dialog);
        assertFalse(main.isFinishing());
        // The dialog's positive button finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        launcher.run(100);
        assertTrue("its exit button leaves", main.isFinishing());
    }

    @Test
    public void notificationChannelsAreCreatedOnce() throws Exception {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        for (String channel : new String[]{"CookingTips", "RecipeSuggestions", "MealPlan", "Others"}) {
            assertNotNull(channel, notifications.getNotificationChannel(channel));
        }
        // Deleting one channel and relaunching shows that start-up does not recreate channels: a
        // second MainActivity starts, yet Others stays missing.
        notifications.deleteNotificationChannel("Others");
        launcher.launch(0);
        assertTrue(launcher.runUntil(() -> launcher.current() != main && launcher.current() instanceof MainActivity, 20000));
        assertNull("a later start makes no channel again", notifications.getNotificationChannel("Others"));
    }

    private ViewPager2 pager() {
        return main.findViewById(R.id.mainviewpager2);
    }

    /** The tab's icon and label are at full strength and every other tab's at half. */
    private void assertShown(int tab) {
        View bottomBar = main.findViewById(R.id.bottom_sheet_navigation);
        for (int i = 0; i < ICON.length; i++) {
            // The 0.01 tolerance allows for float rounding in the alpha.
            float alpha = i == tab ? 1f : 0.5f;
            assertEquals("icon of tab " + i, alpha, bottomBar.findViewById(ICON[i]).getAlpha(), 0.01f);
            assertEquals("label of tab " + i, alpha, ((TextView) bottomBar.findViewById(LABEL[i])).getAlpha(), 0.01f);
        }
    }

    /** The card under the view that shows the stand-in's miso soup, or null. */
    private static View recipeCard(View view) {
        // Depth-first: the view itself matches if it is a card whose title text is the miso
        // recipe; otherwise its children are searched in order and the first match wins.
        if (view.getId() == R.id.mMainLinCards
                && ((TextView) view.findViewById(R.id.cattitletext1)).getText().toString().equals("Miso Soup with Tofu")) {
            return view;
        }
        // The instanceof test comes first in the loop condition, so a plain View ends the loop
        // before any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View card = recipeCard(((ViewGroup) view).getChildAt(i));
            if (card != null) {
                return card;
            }
        }
        return null;
    }

    /** The shown dialog that asks whether to leave the app, if any. */
    private AlertDialog exitDialog() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing AlertDialog whose message is the sure_to_exit text counts; any other
        // latest dialog gives null.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null && message.getText().toString().equals(app.getString(R.string.sure_to_exit))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }
}

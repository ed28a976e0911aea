/*
 * Drives the app through HomeApp from a later launch against the local server. Each test opens a
 * category by tapping the header of its home-feed row and then checks the recipe grid. The checks
 * cover the dish names, title and count, the purchase lock on cards from the fourth on, and
 * following and unfollowing the category. Following is checked through the follower count and the
 * follow kept in the app's local database. One test points the server at a modified copy of its
 * data through a system property, which tearDown clears again.
 */
package com.garrivia.chickenfree.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations_Clearables;
import com.garrivia.japaneseRecipesNew.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * The category grid opened from the home feed: the category's recipes with their count, the lock
 * shown to non-subscribers, and following the category.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "h2400dp")
public class CategoryGridTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own HomeApp and launcher.
     */
    private final HomeApp home = new HomeApp();

    @After
    public void tearDown() {
        home.launcher.stopServer();
        // Clears the data file override so the next test's server reads its usual data.
        System.clearProperty("standin.data");
    }

    @Test
    public void tappingACategoryListsItsRecipes() throws Exception {
        home.launcher.withServer();
        home.launchLater();
        openCategory("Rice Dishes");

        // The grid lists the category's three recipes in this order, under one title and one
        // count.
        assertEquals(Arrays.asList("Chicken and Egg Rice Bowl", "Salmon Rice Balls", "Egg Fried Rice"), home.texts(home.grid(), R.id.dishname));
        assertEquals(Arrays.asList("Rice Dishes"), home.texts(home.grid(), R.id.category_name));
        assertEquals(Arrays.asList("3"), home.texts(home.grid(), R.id.recipe_count));
    }

    @Test
    public void nonSubscribersSeeTheLockFromTheFourthRecipeOn() throws Exception {
        // The server's Soups category holds a fourth recipe.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/standin/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        // The first category in the data file is the one the test then opens as Soups.
        JsonArray soups = data.getAsJsonArray("categories").get(0).getAsJsonObject().getAsJsonArray("recipes");
        // A copy of the third soup with a new id and name, so the category holds four recipes.
        JsonObject fourth = soups.get(2).getAsJsonObject().deepCopy();
        fourth.addProperty("id", "zosui1");
        fourth.addProperty("name", "Rice Porridge with Egg");
        soups.add(fourth);
        File file = File.createTempFile("standin", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The property is set before withServer, so the server started next reads the modified
        // file.
        System.setProperty("standin.data", file.getPath());
        home.launcher.withServer();
        home.launchLater();
        openCategory("Soups");

        List<View> cards = home.views(home.grid(), R.id.grid_card);
        assertEquals(4, cards.size());
        for (int i = 0; i < cards.size(); i++) {
            // Cards 0 to 2 must hide the lock and card 3 must show it (i >= 3 is false, false,
            // false, true).
            assertEquals("card " + i, i >= 3, cards.get(i).findViewById(R.id.gridPurchaseImView).isShown());
        }
    }

    @Test
    public void followingACategoryIsSentKeptAndCounted() throws Exception {
        home.launcher.withServer();
        home.launchLater();
        openCategory("Noodles");
        assertEquals(Arrays.asList("Follow"), home.texts(home.grid(), R.id.follow_count_label));
        // Before the category is followed, the label reads Follow and the count shows a dash.
        assertEquals(Arrays.asList("-"), home.texts(home.grid(), R.id.followers_count));

        home.views(home.grid(), R.id.follow_button_layout).get(0).performClick();
        // The server's count of followers comes back with the grid once the follow is stored.
        assertTrue(home.launcher.runUntil(() -> home.texts(home.grid(), R.id.followers_count).equals(Arrays.asList("1")), 10000));
        assertEquals(Arrays.asList("Following"), home.texts(home.grid(), R.id.follow_count_label));
        // The follow is also stored locally, under the category's lowercase name.
        assertTrue(following("noodles"));
        // Reopened, the grid shows the count from its first answer.
        home.launcher.back(500);
        openCategory("Noodles");
        assertEquals(Arrays.asList("1"), home.texts(home.grid(), R.id.followers_count));

        home.views(home.grid(), R.id.follow_button_layout).get(0).performClick();
        // Unfollowing brings the count back to the dash.
        assertTrue(home.launcher.runUntil(() -> home.texts(home.grid(), R.id.followers_count).equals(Arrays.asList("-")), 10000));
        assertEquals(Arrays.asList("Follow"), home.texts(home.grid(), R.id.follow_count_label));
        assertFalse(following("noodles"));
    }

    /** Taps the header of the category's row on the home feed and waits for its grid. */
    private void openCategory(String name) throws Exception {
        // Finds the clickable header area (cat_rel2) inside the home row whose heading text
        // matches the name.
        home.inItemWith(name, R.id.catHeading, R.id.cat_rel2).performClick();
        // The grid counts as open once it exists and lists at least one dish name.
        assertTrue(home.launcher.runUntil(() -> home.grid() != null && !home.texts(home.grid(), R.id.dishname).isEmpty(), 10000));
    }

    private boolean following(String category) {
        // A new helper on the same application, so it reads the follows that the app stored.
        DB_Sqlite_Operations_Clearables table = new DB_Sqlite_Operations_Clearables(home.app);
        return table.isFollowing(category);
    }
}

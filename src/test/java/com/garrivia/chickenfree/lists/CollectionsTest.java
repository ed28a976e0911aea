/*
 * Robolectric tests of favourites and collections, each on a ListsApp started with its local
 * server. Recipes join collections through the modifyFavourites deep link or through the panel
 * that the recipe screen's button opens. Results are checked in three places: tiles found by their
 * text and climbed to R.id.grid_card, the collections database through
 * DB_Sqlite_Operations_Collections, and the server, queried directly over HTTP on
 * BaseValues.TEST_SERVER_PORT. Most steps wait with fixed-length launcher runs, so a slower step
 * in the app may need a longer wait here.
 */
package com.garrivia.chickenfree.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.OnboardingSlideFragment;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations_Collections;
import com.garrivia.japaneseRecipesNew.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Favourites and collections: the tiles, membership from the recipe screen, sync with the server. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CollectionsTest {

    /**
     * The names used with codes miso1 and oyako1 throughout these tests.
     */
    private static final String MISO = "Miso Soup with Tofu";
    private static final String OYAKO = "Chicken and Egg Rice Bowl";

    private ListsApp app;

    @Before
    public void setUp() throws Exception {
        // Passing true starts the server before the launch, so the sync test can reach it.
        app = new ListsApp().start(true);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The app's link that web pages use to favourite a recipe into a collection (or take it out). */
    private void modifyFavourite(String code, String name, String collection, int status) throws Exception {
        // Every caller passes status 1, and the tests then read the recipe back as a member of the
        // named collection; img is left empty.
        String json = "{\"recipe\":{\"code\":\"" + code + "\",\"name\":\"" + name + "\",\"img\":\"\"},"
                + "\"collectionName\":\"" + collection + "\",\"favstatus\":" + status + "}";
        // The whole JSON is URL-encoded into one path segment, and 800 ms lets the app store the
        // change before the caller checks it.
        app.open("modifyFavourites/" + URLEncoder.encode(json, "UTF-8"), "", 800);
    }

    private void openCollections() throws Exception {
        app.open("viewCollections", "", 0);
        // Waits up to 5 s for CollectionsFragment with the favourites tile shown, then 500 ms more
        // for the other tiles to settle.
        app.launcher.runUntil(() -> app.screen() instanceof CollectionsFragment && app.shows(app.main.getString(R.string.fav_tiles)), 5000);
        app.launcher.run(500);
    }

    /** The count text of the collection tile with this name. */
    private String tileCount(String name) {
        View card = app.find(name);
        // Climbs from the matching text view to its grid_card ancestor; if the text is not inside
        // a card, the walk passes the root and the cast fails.
        while (card.getId() != R.id.grid_card) {
            card = (View) card.getParent();
        }
        // The count reads as the number, a space and the recipes string, for example "2 recipes",
        // as the assertions build it.
        return ((TextView) card.findViewById(R.id.time_text_grid)).getText().toString();
    }

    private View tile(String name) {
        // Same climb as tileCount; clicking this card opens the collection.
        View card = app.find(name);
        while (card.getId() != R.id.grid_card) {
            card = (View) card.getParent();
        }
        return card;
    }

    private DB_Sqlite_Operations_Collections collections() {
        // The same collections database object the running MainActivity uses.
        return app.main.baseValues.db_sqlite_operations_collections;
    }

    /** Favourites the recipe on its screen, which opens the collections panel. */
    private void favouriteOnRecipeScreen(String code, String name) throws Exception {
        // Opens the recipe screen through its deep link and gives it 2 s to load before looking
        // for the button.
        app.open("recipe/" + code, name, 2000);
        // Scrolls the recipe list until mealplan_button_layout exists and clicks it, which opens
        // the collections panel in bottomSheet2.
        app.scrollTo(R.id.recipe_recycler, R.id.mealplan_button_layout).performClick();
        app.launcher.run(800);
    }

    /** The card of the collections panel with this name. */
    private View panelCard(String name) {
        // Each panel entry has a thumb1_card; climbing until a parent contains a dishname finds
        // the entry title to compare, and the matching card must also be shown.
        for (View card : ListsApp.all(app.main.bottomSheet2, R.id.thumb1_card)) {
            View parent = (View) card.getParent();
            while (parent.findViewById(R.id.dishname) == null) {
                parent = (View) parent.getParent();
            }
            if (name.equals(((TextView) parent.findViewById(R.id.dishname)).getText().toString())) {
                assertTrue(card.isShown());
                return card;
            }
        }
        throw new AssertionError("no panel card " + name);
    }

    private String server(String query) throws Exception {
        // Calls the server's api directly, with the app's own URL parameters appended, to set or
        // read server state without going through the app.
        URL url = new URL("http://127.0.0.1:" + BaseValues.TEST_SERVER_PORT + "/api?" + query + app.main.baseValues.append_UrlParameters());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // try-with-resources closes the stream; an error status makes getInputStream throw, which
        // the polling in the sync test catches.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theFavouritesTileListsTheFavouritedRecipes() throws Exception {
        // Two recipes in different collections; the favourites tile still counts both, reading "2
        // recipes".
        modifyFavourite("miso1", MISO, "Breakfast", 1);
        modifyFavourite("oyako1", OYAKO, "Lunch", 1);
        openCollections();

        assertEquals("2 " + app.main.getString(R.string.recipes), tileCount(app.main.getString(R.string.fav_tiles)));
        tile(app.main.getString(R.string.fav_tiles)).performClick();
        app.launcher.runUntil(() -> app.shows(MISO), 5000);

        // The favourites tile opens a GridFragment listing both recipes.
        assertTrue(String.valueOf(app.screen()), app.screen() instanceof GridFragment);
        assertTrue(app.launcher.screenTexts().toString(), app.shows(MISO) && app.shows(OYAKO));
    }

    @Test
    public void aRecipeIsAddedToACollectionAndTakenOut() throws Exception {
        favouriteOnRecipeScreen("miso1", MISO);
        // The first click on the Breakfast card adds the recipe; the same click after reopening
        // the screen removes it, so the card toggles membership.
        panelCard("Breakfast").performClick();
        app.launcher.run(500);
        assertEquals(List.of("Breakfast"), collections().getCollectionsofRecipe("miso1"));

        openCollections();
        assertEquals("1 " + app.main.getString(R.string.recipes), tileCount("Breakfast"));

        // Reopening the recipe screen gives a fresh panel for the second click.
        favouriteOnRecipeScreen("miso1", MISO);
        panelCard("Breakfast").performClick();
        app.launcher.run(500);
        // Membership is now empty, and the tile below reads 0 recipes.
        assertEquals(List.of(), collections().getCollectionsofRecipe("miso1"));
        openCollections();
        assertEquals("0 " + app.main.getString(R.string.recipes), tileCount("Breakfast"));
    }

    @Test
    public void creatingACollectionSignedOutOpensTheSignInPage() throws Exception {
        favouriteOnRecipeScreen("miso1", MISO);
        // The panel's first card offers a new collection.
        View create = ((ViewGroup) app.main.bottomSheet2.findViewById(R.id.linCollections)).getChildAt(0);
        assertTrue(create.isShown());
        assertEquals(app.main.getString(R.string.createNewCollection), ((TextView) create.findViewById(R.id.dishname)).getText().toString());
        // Clicking the new-collection card while signed out leads to the sign-in flow instead of
        // creating anything.
        create.performClick();
        app.launcher.run(1000);

        assertTrue(String.valueOf(app.screen()), app.screen() instanceof OnboardingSlideFragment);
        // The onboarding screen gets signUp as the string true, not a boolean.
        assertEquals("true", app.screen().getArguments().getString("signUp"));
    }

    @Test
    public void syncUploadsUnsyncedEntriesAndRestoresTheServersCollections() throws Exception {
        // Kept here without telling the server; and one the server has from another phone.
        modifyFavourite("miso1", MISO, "Breakfast", 1);
        // Sets the server's record directly: tonjiru1 with added_time 5 in the comma-separated
        // collections Winter,Dinner, encoded as one query value.
        server("code=tonjiru1&added_time=5&collections=" + URLEncoder.encode("Winter,Dinner", "UTF-8"));
        // Before sync, the one favourite kept only here is reported as unsynced.
        assertEquals("miso1", collections().getUnsyncedRecipes());

        openCollections();
        // Opening the collections screen triggers the sync; the collections_from_server text marks
        // that the server's collections came in.
        app.launcher.runUntil(() -> app.shows(app.main.getString(R.string.collections_from_server)), 5000);

        // An empty string means nothing is left unsynced.
        assertEquals("", collections().getUnsyncedRecipes());
        JSONArray onServer = new JSONObject(server("getCollections=1")).getJSONArray("collections");
        // Stays empty if miso1 is missing on the server, so the assertion fails with a clear value
        // rather than an exception.
        String uploaded = "";
        for (int i = 0; i < onServer.length(); i++) {
            if (onServer.getJSONObject(i).getString("code").equals("miso1")) {
                uploaded = onServer.getJSONObject(i).getString("collections");
            }
        }
        assertEquals("Breakfast", uploaded);

        // The restored membership keeps the server's order, Winter before Dinner.
        assertEquals(List.of("Winter", "Dinner"), collections().getCollectionsofRecipe("tonjiru1"));
        // Stays -1 if no local collection is named Winter; 1 counts tonjiru1.
        int winter = -1;
        for (Collection collection : collections().readAllCollections(true, "")) {
            if (collection.getName().equals("Winter")) {
                winter = collection.getRecipeCount();
            }
        }
        assertEquals(1, winter);
        // The recipe record arrives after the collections, so this waits up to 5 s; its
        // ingredients from the server include daikon.
        app.launcher.runUntil(() -> app.main.baseValues.db_sqlite_operations.selectRecipe("tonjiru1") != null, 5000);
        assertNotNull(app.main.baseValues.db_sqlite_operations.selectRecipe("tonjiru1"));
        assertTrue(app.main.baseValues.db_sqlite_operations.selectRecipe("tonjiru1").getIngredients().contains("daikon"));

        // A favourite kept here reaches the server on the next launch.
        modifyFavourite("oyako1", OYAKO, "Lunch", 1);
        // Finishing and launching again stands for the next launch; each poll round asks the
        // server and counts a failed request as not yet.
        app.main.finish();
        app.launcher.launch(0);
        assertTrue(app.launcher.runUntil(() -> {
            try {
                return server("type=getFavourite").contains("oyako1");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }
    @Test
    public void aCollectionTileOpensItsRecipesAndAnEmptyOneSaysSo() throws Exception {
        openCollections();
        // With Breakfast empty, its tile stays on CollectionsFragment and shows
        // no_recipes_collection within 2 s.
        tile("Breakfast").performClick();
        assertTrue(app.launcher.screenTexts().toString(), app.waitFor(app.main.getString(R.string.no_recipes_collection), 2000));
        assertTrue(app.screen() instanceof CollectionsFragment);

        modifyFavourite("miso1", MISO, "Breakfast", 1);
        openCollections();
        tile("Breakfast").performClick();
        app.launcher.runUntil(() -> app.shows(MISO), 4000);
        assertTrue(String.valueOf(app.screen()), app.screen() instanceof GridFragment);
        // Once it has a recipe, the tile opens a GridFragment whose type argument is
        // categorycollection.
        assertEquals("categorycollection", app.screen().getArguments().getString("type"));
        assertTrue(app.launcher.screenTexts().toString(), app.shows(MISO));
    }
}

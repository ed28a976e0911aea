package com.garrivia.chickenfree.SqliteClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecipeStoreTest {

    private DB_Sqlite_Operations store;

    @Before
    public void setUp() {
        store = new DB_Sqlite_Operations(RuntimeEnvironment.getApplication());
        store.openWritable();
    }

    private static Recipe recipe(String code, String name) {
        Recipe recipe = new Recipe();
        recipe.setShortCode(code);
        recipe.setRecipeName(name);
        recipe.setImgUrl("http://img.example/" + code + ".jpg");
        return recipe;
    }

    @Test
    public void missingRecipesAreTheCodesWithoutAStoredRecipe() {
        store.insertRecipe(new ArrayList<>(Arrays.asList(recipe("a", "A"), recipe("b", "B"))));

        assertEquals("c,d", store.selectMissingRecipes(new ArrayList<>(Arrays.asList("a", "c", "b", "d", "c", ""))));
        assertEquals("", store.selectMissingRecipes(new ArrayList<>(Arrays.asList("b", "a"))));
    }

    @Test
    public void favouritesAreCountedReadBackAndSynced() {
        store.insertRecipe(new ArrayList<>(Arrays.asList(recipe("a", "A"))));
        store.insertFavourite(recipe("a", "A"), 1, 0);
        store.insertFavourite(recipe("b", "B"), 1, 0);
        store.insertFavourite(recipe("c", "C"), 1, 0);
        store.insertFavourite(recipe("c", "C"), 0, 0);
        store.insertFavouriteBatch(new ArrayList<>(Arrays.asList("d")), 1, 1);

        assertEquals(3, store.getTotalFavCount());
        assertTrue(store.isFavourited(recipe("b", "B")));
        assertFalse(store.isFavourited(recipe("c", "C")));
        ArrayList<String> names = new ArrayList<>();
        for (Recipe favourite : store.selectFavourites(0)) {
            names.add(favourite.getRecipeName());
        }
        assertTrue(names.containsAll(Arrays.asList("A", "B")));
        assertEquals(2, names.size());

        assertEquals("c", store.selectFavouritesToSync(0));
        store.insertSyncedFavourites(1);
        assertEquals("", store.selectFavouritesToSync(1));
        assertEquals("c", store.selectFavouritesToSync(0));
    }

    @Test
    public void homeJsonIsKeptPerLanguageAndVersion() throws Exception {
        assertNull(store.selectHomeJson("en"));
        assertNull(store.selectCurrentVersion("en"));

        store.insertHome(new JSONObject("{\"categories\":[\"soups\"]}"), "7", "en");
        store.insertHome(new JSONObject("{\"categories\":[\"sushi\"]}"), "3", "ja");
        store.insertHome(new JSONObject("{\"categories\":[\"curry\"]}"), "8", "en");

        assertEquals("8", store.selectCurrentVersion("en"));
        assertEquals("curry", new JSONObject(store.selectHomeJson("en")).getJSONArray("categories").getString(0));
        assertEquals("3", store.selectCurrentVersion("ja"));
        assertEquals("sushi", new JSONObject(store.selectHomeJson("ja")).getJSONArray("categories").getString(0));
        assertNull(store.selectHomeJson("fr"));
    }

    @Test
    public void aCategorySavedForOfflineIsListedUntilDeleted() {
        DB_Sqlite_Operations_Others others = new DB_Sqlite_Operations_Others(RuntimeEnvironment.getApplication());
        DB_Sqlite_Operations_LOGS logs = new DB_Sqlite_Operations_LOGS(RuntimeEnvironment.getApplication());
        Category soups = new Category();
        soups.setDbname("soups");
        soups.setName("Soups");
        soups.setRecipelist_extended("[{\"id\":\"s1\",\"name\":\"Miso\"}]");
        Category cakes = new Category();
        cakes.setDbname("cakes");
        cakes.setName("Cakes");
        cakes.setRecipelist_extended("[]");

        for (Category category : Arrays.asList(soups, cakes)) {
            store.insertMoreRecipes(category, "category", "en", 0);
            others.insertOfflineCat(category.getName(), category.getDbname());
        }
        logs.insertMoreRecipes("soups", "Soups", "http://img.example/s1.jpg", "01-Jan-2030");

        assertTrue(logs.selectMoreRecipes("soups", "Soups"));
        ArrayList<Category> offline = logs.selectALLOfflineCats();
        assertEquals(2, offline.size());
        assertEquals("soups", offline.get(0).getDbname());
        assertEquals("01-Jan-2030", offline.get(0).getSubtitle());
        assertEquals("Miso", store.selectCategoryRecipes("soups").get(0).getRecipeName());

        others.deleteOfflineCats("soups");
        logs.deleteCats("Cakes");

        assertFalse(logs.selectMoreRecipes("soups", "Soups"));
        assertFalse(logs.selectMoreRecipes("cakes", "Cakes"));
        assertTrue(logs.selectALLOfflineCats().isEmpty());
        assertTrue(store.selectCategoryRecipes("soups").isEmpty());
    }
}

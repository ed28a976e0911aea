/*
 * Checks selectMissingRecipes on the store the app opens under Robolectric: after two recipes are
 * inserted, it should report only the requested short codes that have no stored recipe.
 */
package com.garrivia.chickenfree.SqliteClasses;

import static org.junit.Assert.assertEquals;

import com.garrivia.chickenfree.ModelClasses.Recipe;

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
        // The store is opened for writing before each test, ahead of the inserts the test makes.
        store.openWritable();
    }

    /**
     * Only the short code, name and image URL are set; the image URL is built from the code.
     */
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

        // With a and b stored, the list a, c, b, d, c, empty gives "c,d": stored codes drop out,
        // the repeated c shows once, the empty code is skipped, and the order of first appearance
        // is kept.
        assertEquals("c,d", store.selectMissingRecipes(new ArrayList<>(Arrays.asList("a", "c", "b", "d", "c", ""))));
        // When every code is stored, the result is the empty string, not null.
        assertEquals("", store.selectMissingRecipes(new ArrayList<>(Arrays.asList("b", "a"))));
    }
}

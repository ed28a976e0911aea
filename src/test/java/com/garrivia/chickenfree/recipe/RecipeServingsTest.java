/*
 * Robolectric tests of the servings control on the recipe page. pickServings opens the picker,
 * sets a value and confirms. With the server up, the page, the header and the stored recipe must
 * all take the server's scaled ingredients, which scaledByServer fetches directly for comparison.
 * With the server stopped, an error must show and the ingredients stay unchanged. In Japanese the
 * control is hidden.
 */
package com.garrivia.chickenfree.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.japaneseRecipesNew.R;
import com.shawnlin.numberpicker.NumberPicker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Servings on the recipe page: the server's scaler, its failure, and English only. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RecipeServingsTest extends RecipeTestBase {

    private void pickServings(int servings) throws Exception {
        tap(rowView(R.id.servings_button_layout));
        NumberPicker picker = dialog().findViewById(R.id.number_picker);
        // The picker opens at the recipe's own 2 servings.
        assertEquals(2, picker.getValue());
        picker.setValue(servings);
        // No run after the click: the message it brings is looked for at once, while it shows.
        dialog().findViewById(R.id.card_view).performClick();
    }

    @Test
    public void otherServingsShowTheScalersIngredients() throws Exception {
        startApp("en");
        openRecipeLink("oyako1");
        pickServings(4);
        assertTrue(launcher.runUntil(() -> launcher.screenTexts().toString().contains("Ingredients changed for servings:"), 10000));
        // The same scaling request is sent straight to the test server so that its answer can
        // serve as the expected list.
        List<String> reply = scaledByServer("adjust=4&code=oyako1");
        assertEquals(reply, ingredientRows());
        // The header's serving count follows the new value.
        assertEquals("25 mins | Serves 4", ((TextView) rowView(R.id.time_text_grid)).getText().toString());
        // The stored copy has the new amounts too.
        main.baseValues.db_sqlite_operations.openReadable();
        Recipe stored = main.baseValues.db_sqlite_operations.selectRecipe("oyako1");
        main.baseValues.db_sqlite_operations.close();
        // Servings are stored as a string.
        assertEquals("4", stored.getServings());
        assertEquals(reply, stored.getIngredientsArrayList());
    }

    /** The ingredients that the server answers to the scaling request with this query. */
    private static List<String> scaledByServer(String query) throws Exception {
        // Local test server on its fixed port; the reply's "ingredients" array is read in order.
        try (InputStream in = new URL("http://127.0.0.1:" + BaseValues.TEST_SERVER_PORT + "/?" + query).openStream()) {
            JSONArray rows = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("ingredients");
            List<String> list = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                list.add(rows.getString(i));
            }
            return list;
        }
    }

    @Test
    public void servingsStayWhenTheScalerCannotBeReached() throws Exception {
        startApp("en");
        openRecipeLink("oyako1");
        // Stopping the server before picking makes the scaling request fail.
        launcher.stopServer();
        pickServings(4);
        assertTrue(launcher.runUntil(() -> launcher.screenTexts().contains("Sorry, Failed to update servings"), 10000));
        // After the failure the rows keep the original ingredients.
        assertEquals(OYAKO_INGREDIENTS, ingredientRows());
    }

    @Test
    public void servingsCanOnlyBeChangedInEnglish() throws Exception {
        startApp("ja");
        openRecipeLink("oyako1");
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        assertEquals(View.INVISIBLE, rowView(R.id.servings_button_layout).getVisibility());
    }
}

package com.garrivia.chickenfree.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.japaneseRecipesNew.R;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Servings on the recipe page: the server's scaler, its failure, and English only. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RecipeServingsTest extends RecipeTestBase {

    private void pickServings(int servings) throws Exception {
        tap(rowView(R.id.servings_button_layout));
        NumberPicker picker = dialog().findViewById(R.id.number_picker);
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
        assertEquals(Arrays.asList("4 bowls cooked rice", "400 g chicken thigh, sliced", "1 onion, sliced", "6 eggs",
                "300 ml dashi", "4 tbsp soy sauce", "2 tbsp mirin"), ingredientRows());
        assertEquals("25 mins | Serves 4", ((TextView) rowView(R.id.time_text_grid)).getText().toString());
        // The stored copy has the new amounts too.
        main.baseValues.db_sqlite_operations.openReadable();
        Recipe stored = main.baseValues.db_sqlite_operations.selectRecipe("oyako1");
        main.baseValues.db_sqlite_operations.close();
        assertEquals("4", stored.getServings());
        assertEquals("400 g chicken thigh, sliced", stored.getIngredientsArrayList().get(1));
    }

    @Test
    public void servingsStayWhenTheScalerCannotBeReached() throws Exception {
        startApp("en");
        openRecipeLink("oyako1");
        launcher.stopServer();
        pickServings(4);
        assertTrue(launcher.runUntil(() -> launcher.screenTexts().contains("Sorry, Failed to update servings"), 10000));
        assertEquals(OYAKO_INGREDIENTS, ingredientRows());
    }

    @Test
    public void servingsCanOnlyBeChangedInEnglish() throws Exception {
        startApp("ja");
        openRecipeLink("oyako1");
        assertEquals(View.INVISIBLE, rowView(R.id.servings_button_layout).getVisibility());
    }
}

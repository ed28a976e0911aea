/*
 * Robolectric tests of what the recipe page shows and where its rows lead, built on
 * RecipeTestBase. Recipes are opened from a category grid (by deep link, then by tapping a card),
 * by recipe link, or by navigating directly with a Recipe argument. The checks cover the header,
 * the nutrition and composition rows, ingredients, steps, the info and explore rows, the image
 * placeholder and related recipes. The find and tapCard helpers locate views by exact text and
 * climb to the clickable card.
 */
package com.garrivia.chickenfree.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.japaneseRecipesNew.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The recipe page: what it shows, and where its related recipes and info row lead. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RecipeScreenTest extends RecipeTestBase {

    /** Taps the card of a grid (or of a related-recipes list) that shows this recipe name. */
    private void tapCard(View root, String name) throws Exception {
        // Climbs from the text to its nearest ancestor with the grid-card id, so the tap reaches
        // the card's own click handling.
        View card = find(root, name);
        while (card != null && card.getId() != R.id.grid_card) {
            card = (View) card.getParent();
        }
        assertTrue("no card for " + name, card != null);
        tap(card);
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given one exactly, untrimmed, or null.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private RecipeFragment openFromGrid(String category, String name) throws Exception {
        // The wait needs both a grid and the named card, since the grid's data arrives from the
        // server; it allows up to 20 s.
        main.handleDeepLink("https://recipeapp.example/recipecategory/" + category, "", false, tabNav());
        assertTrue(shownFragment() + " " + launcher.screenTexts(), launcher.runUntil(() -> shownFragment() instanceof GridFragment
                && find(shownFragment().getView(), name) != null, 20000));
        tapCard(shownFragment().getView(), name);
        return waitForRecipe();
    }

    @Test
    public void gridTapShowsTheRecipeFromItsData() throws Exception {
        startApp("en");
        openFromGrid("rice-dishes", "Chicken and Egg Rice Bowl");

        View header = row(h -> h.itemView.findViewById(R.id.category_name) != null);
        assertEquals("Chicken and Egg Rice Bowl", ((TextView) header.findViewById(R.id.category_name)).getText().toString());
        assertEquals("25 mins | Serves 2", ((TextView) header.findViewById(R.id.time_text_grid)).getText().toString());
        // The rating is compared within 0.01 because it is a float.
        assertEquals(4.5f, ((RatingBar) header.findViewById(R.id.ratingBar)).getRating(), 0.01);
        // The large picture gets the recipe's image.
        ImageView picture = header.findViewById(R.id.recipe_img);
        // A height above 100 singles out the large picture, and its tag holds the image address,
        // which contains the recipe code.
        assertTrue(picture.getLayoutParams().height > 100 && String.valueOf(picture.getTag()).contains("oyako1"));

        List<List<String>> rows = rowTexts();
        // All four values and labels sit in one row, value before label.
        assertTrue(rows.toString(), rows.contains(Arrays.asList("640", "Calories", "22", "Fat", "38", "Protein", "70", "Carbs")));
        // Carbs and protein at 4 kcal a gram, fat at 9: 280, 152 and 198 of 630.
        assertTrue(rows.toString(), rows.contains(Arrays.asList("Composition", "44%", "24%", "32%")));
        assertEquals(OYAKO_INGREDIENTS, ingredientRows());
        // The step numbers and step texts alternate within a single row.
        assertTrue(rows.toString(), rows.contains(Arrays.asList("1", "Simmer dashi, soy sauce and mirin with the onion for 3 minutes.",
                "2", "Add the chicken and cook for 5 minutes.", "3", "Pour in the lightly beaten eggs, cover and cook until just set.",
                "4", "Slide over the rice and serve.")));

        // The info row comes from the server's attributes and opens their link.
        View info = row(h -> find(h.itemView, "About this recipe") != null);
        assertTrue(find(info, "Chicken and egg simmered together.") != null);
        // The info row's link leads to the rice-dishes category grid.
        tap(info.findViewById(R.id.comment_rel));
        assertTrue(launcher.runUntil(() -> shownFragment() instanceof GridFragment, 10000));
        assertEquals("rice-dishes", ((Category) shownFragment().getArguments().getSerializable("category")).getDbname());
    }

    @Test
    public void recipeLinkLoadsTheRecipeByItsCode() throws Exception {
        startApp("en");
        openRecipeLink("miso1");
        assertEquals("Miso Soup with Tofu", ((TextView) rowView(R.id.category_name)).getText().toString());
        assertEquals(Arrays.asList("500 ml dashi", "2 tbsp white miso", "150 g silken tofu, cubed", "1 spring onion, sliced",
                "1 tbsp dried wakame"), ingredientRows());
        // Without macros in its data the page has no composition strip.
        for (List<String> row : rowTexts()) {
            assertFalse(row.contains("Composition"));
        }
        // The explore row offers the server's categories, and a tap opens one.
        View explore = row(h -> find(h.itemView, app.getString(R.string.new_explore_recipes)) != null);
        List<String> offered = new ArrayList<>();
        texts(explore, offered);
        assertTrue(offered.toString(), offered.containsAll(Arrays.asList("Soups", "Rice Dishes", "Noodles")));
        View card = find(explore, "Noodles");
        // Explore cards are found by climbing to the favourite-button-layout id; the loop assumes
        // the id exists above the text.
        while (card.getId() != R.id.favourite_button_layout) {
            card = (View) card.getParent();
        }
        tap(card);
        assertTrue(launcher.runUntil(() -> shownFragment() instanceof GridFragment, 10000));
        assertEquals("noodles", ((Category) shownFragment().getArguments().getSerializable("category")).getDbname());
    }

    @Test
    public void pictureThatCannotLoadShowsThePlaceholder() throws Exception {
        startApp("en");
        // Built by hand and never fetched from the server: one ingredient, one step and an image
        // address that cannot load.
        Recipe recipe = new Recipe();
        recipe.setShortCode("own1");
        recipe.setRecipeName("Plain Rice");
        recipe.setIngredients("[\"1 cup rice\"]");
        recipe.setDirectionsJobj("[\"Cook it.\"]");
        recipe.setImgUrl("http://127.0.0.1:9/none.jpg");
        Bundle args = new Bundle();
        args.putSerializable("recipe", recipe);
        // Navigates straight to the recipe destination with the recipe passed in the "recipe"
        // argument.
        tabNav().navigate(R.id.recipeFragmentDestination, args);
        waitForRecipe();
        ImageView picture = (ImageView) rowView(R.id.recipe_img);
        // The wait's result is not asserted; the two checks below decide the test.
        launcher.runUntil(() -> picture.getDrawable() != null
                && shadowOf(picture.getDrawable()).getCreatedFromResId() == R.drawable.recipe_default2, 5000);
        // The tag keeps the requested address even after the load fails.
        assertEquals("http://127.0.0.1:9/none.jpg", picture.getTag());
        assertEquals(R.drawable.recipe_default2, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void relatedRecipeOpensThatRecipe() throws Exception {
        startApp("en");
        openFromGrid("rice-dishes", "Chicken and Egg Rice Bowl");
        // The related recipes are the grid's.
        View related = row(h -> find(h.itemView, "Salmon Rice Balls") != null);
        tapCard(related, "Salmon Rice Balls");
        // The old page is also a RecipeFragment, so the wait also checks that the recipe argument
        // names the related recipe.
        assertTrue(launcher.runUntil(() -> shownFragment() instanceof RecipeFragment
                && "Salmon Rice Balls".equals(((Recipe) shownFragment().getArguments().getSerializable("recipe")).getRecipeName()), 10000));
        waitForRecipe();
        assertEquals("Salmon Rice Balls", ((TextView) rowView(R.id.category_name)).getText().toString());
        assertEquals(Arrays.asList("3 cups cooked short-grain rice", "1 salted salmon fillet, grilled and flaked", "1 tsp salt",
                "4 strips nori"), ingredientRows());
    }
}

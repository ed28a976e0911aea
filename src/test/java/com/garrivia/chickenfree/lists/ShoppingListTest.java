/*
 * Checks the shopping list end to end. Items come in either from a recipe screen's button or from
 * seed, which writes them straight into the CommentsDataSource store before the app starts. They
 * are then read back as the list draws them. rows() turns every adapter row into a short text so a
 * whole list is compared in one assertion, while rowOnScreen() gives the live view to tap. setUp
 * only builds the ListsApp, so each test calls start(true) itself after any seeding, and
 * openList() opens the screen only once the walkthrough flag is stored.
 */
package com.garrivia.chickenfree.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.MainFragments.ShoppingList;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.japaneseRecipesNew.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shopping list: built from recipe screens, worked on its own screen. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShoppingListTest {

    private static final String MISO = "Miso Soup with Tofu";
    private static final String OYAKO = "Chicken and Egg Rice Bowl";

    private ListsApp app;

    @Before
    public void setUp() throws Exception {
        // Not started here, so that tests can seed the store before the app reads it.
        app = new ListsApp();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Opens the recipe and adds all its ingredients with the recipe screen's button. */
    private void addFromRecipeScreen(String code, String name) throws Exception {
        app.open("recipe/" + code, name, 2000);
        // scrollTo returns the shoppingLayout view from the recipe recycler, and that view is
        // clicked.
        app.scrollTo(R.id.recipe_recycler, R.id.shoppingLayout).performClick();
        app.launcher.run(600);
        // The add is confirmed in the dialog the click opens.
        app.press(DialogInterface.BUTTON_POSITIVE, 500);
    }

    private void openList() throws Exception {
        // The one-time walkthrough page has been seen.
        app.prefs().edit().putBoolean("shoppingtutorial", true).commit();
        app.open("shoppinglist", "", 1000);
        assertTrue(app.screen() instanceof ShoppingList);
    }

    private ListView listView() {
        return (ListView) app.screen().getView().findViewById(R.id.shoppingListView);
    }

    /** The rows as the list shows them: "# title", "- item", "x item" (struck through). */
    private List<String> rows() {
        ListView list = listView();
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with a null convert view inflates a fresh row for every position, so rows
            // below the visible part of the list are read as well.
            View row = adapter.getView(i, null, list);
            TextView title = row.findViewById(R.id.subtitledir2);
            TextView item = row.findViewById(R.id.ingretextPOP);
            // Only item rows have an ingretextPOP view; a row without one is a recipe header and
            // is read from subtitledir2.
            if (item != null) {
                // A checked item is drawn with the strike-through paint flag, and that flag alone
                // decides the x prefix.
                boolean struck = (item.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
                rows.add((struck ? "x " : "- ") + item.getText());
            } else {
                rows.add("# " + title.getText());
            }
        }
        return rows;
    }

    /** The row view on screen at this position of the list. */
    private View rowOnScreen(int position) {
        ListView list = listView();
        // Child views exist only for visible rows and are indexed from the first visible one: with
        // first visible position 3, position 5 is child 2. A position scrolled off screen gives
        // null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void seed(String recipe, String code, String... items) {
        // Each item is written under the recipe name and code, with the store opened before and
        // closed after the writes.
        CommentsDataSource store = new CommentsDataSource(app.app);
        store.open();
        for (String item : items) {
            store.createComment(item, recipe, code);
        }
        store.close();
    }

    @Test
    public void recipeScreensFillTheListGroupedByRecipe() throws Exception {
        app.start(true);
        addFromRecipeScreen("miso1", MISO);
        addFromRecipeScreen("oyako1", OYAKO);
        openList();

        List<String> rows = rows();
        // Items are kept comma-joined, so an ingredient with a comma shows as two rows.
        assertEquals(Arrays.asList("# " + MISO, "- 500 ml dashi", "- 2 tbsp white miso", "- 150 g silken tofu",
                "-  cubed", "- 1 spring onion", "-  sliced", "- 1 tbsp dried wakame"), rows.subList(0, 8));
        // Rows 0 to 7 are the first recipe's header and its seven item rows, so the second header
        // lands at index 8 and its items fill indexes 9 to 17.
        assertEquals("# " + OYAKO, rows.get(8));
        assertEquals(18, rows.size());
    }

    @Test
    public void tapChecksAndUnchecksAndLongPressDeletes() throws Exception {
        seed(MISO, "miso1", "500 ml dashi", "2 tbsp white miso");
        app.start(true);
        openList();

        // Row 0 is the recipe header, so row 1 is the first item.
        rowOnScreen(1).performClick();
        app.launcher.run(200);
        assertEquals(Arrays.asList("# " + MISO, "x 500 ml dashi", "- 2 tbsp white miso"), rows());
        // After one item is checked, the header's recipe_count reads 1.
        assertEquals("1", ((TextView) rowOnScreen(0).findViewById(R.id.recipe_count)).getText().toString());

        rowOnScreen(1).performClick();
        app.launcher.run(200);
        assertEquals(Arrays.asList("# " + MISO, "- 500 ml dashi", "- 2 tbsp white miso"), rows());

        // A long press on the second item opens a delete dialog, which is confirmed below.
        rowOnScreen(2).performLongClick();
        app.launcher.run(200);
        app.press(DialogInterface.BUTTON_POSITIVE, 300);
        assertEquals(Arrays.asList("# " + MISO, "- 500 ml dashi"), rows());
        // The item is gone from the store as well as from the view.
        assertFalse(new CommentsDataSource(app.app).checkDuplicate("2 tbsp white miso", MISO));
    }

    /** A row held down and let go only asks to delete it: it stays unchecked. */
    @Test
    public void holdingARowDownDoesNotCheckIt() throws Exception {
        seed(MISO, "miso1", "500 ml dashi");
        app.start(true);
        openList();

        View row = rowOnScreen(1);
        // Both events share this down time so they form one gesture; the 200 ms run between them
        // holds the row down before it is let go.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        app.launcher.run(200);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        app.launcher.run(200);

        // The held row raised a dialog yet stayed unstruck, so the release was not taken as a tap.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("# " + MISO, "- 500 ml dashi"), rows());
    }

    /** An item with an apostrophe, added with the rest of its recipe, comes off the list with a tap on it. */
    @Test
    public void anItemWithAnApostropheAddedWithTheRestIsTakenOffByATap() throws Exception {
        app.start(true);
        Recipe recipe = new Recipe();
        recipe.setShortCode("tamago1");
        recipe.setRecipeName("Tamago");
        // Ingredients are given as a JSON array string; this one holds an apostrophe.
        recipe.setIngredients("[\"1 tbsp chef's sauce\"]");
        // The recipe database is opened writable before insertRecipe.
        app.main.baseValues.db_sqlite_operations.openWritable();
        app.main.baseValues.db_sqlite_operations.insertRecipe(new ArrayList<>(Arrays.asList(recipe)));
        addFromRecipeScreen("tamago1", "Tamago");
        // The item is found without its apostrophe, so it was stored with the apostrophe removed.
        assertTrue(new CommentsDataSource(app.app).checkDuplicate("1 tbsp chefs sauce", "Tamago"));

        // Tapping the ingredient row on the recipe screen takes it off the list, which leaves the
        // recipe with no items there.
        app.scrollTo(R.id.recipe_recycler, R.id.rel_ingretext).performClick();
        app.launcher.run(300);
        assertFalse(new CommentsDataSource(app.app).checkRecipeInShoppingList("Tamago"));
    }

    @Test
    public void shareSendsEveryRecipeWithNumberedItems() throws Exception {
        seed(MISO, "miso1", "500 ml dashi", "2 tbsp white miso");
        seed(OYAKO, "oyako1", "3 eggs");
        // The referral id is stored before start so the share text can end with it.
        app.prefs().edit().putString("referalid", "ref-7").commit();
        app.start(true);
        openList();

        rowOnScreen(0).findViewById(R.id.share_global).performClick();
        // The share goes out as a chooser, and the send intent carrying the text sits in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(app.main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Recipe: " + MISO));
        // Numbering restarts at 1 for each recipe, as the oyako item's 1. shows.
        assertTrue(text, text.contains("1. 500 ml dashi") && text.contains("2. 2 tbsp white miso"));
        assertTrue(text, text.contains("Recipe: " + OYAKO) && text.contains("1. 3 eggs"));
        assertTrue("the invite link carries the referral id: " + text, text.endsWith("invite?ref=ref-7"));
    }

    @Test
    public void aRecipesItemsAreDeletedFromItsOptions() throws Exception {
        seed(MISO, "miso1", "500 ml dashi");
        seed(OYAKO, "oyako1", "3 eggs", "2 tbsp soy sauce");
        app.start(true);
        openList();

        // Rows are 0 the miso header, 1 dashi, 2 the oyako header; tapping the oyako title opens
        // that recipe's options dialog.
        rowOnScreen(2).findViewById(R.id.subtitledir2).performClick();
        app.launcher.run(300);
        // Picks delete all ingredients, then confirms in the dialog that follows.
        ShadowDialog.getLatestDialog().findViewById(R.id.Delete_all_ingredients).performClick();
        app.launcher.run(300);
        app.press(DialogInterface.BUTTON_POSITIVE, 300);

        assertEquals(Arrays.asList("# " + MISO, "- 500 ml dashi"), rows());
        // Only the miso recipe remains, and the store holds nothing for oyako.
        assertFalse(new CommentsDataSource(app.app).checkRecipeInShoppingList(OYAKO));
    }

    @Test
    public void thePersonalItemGoesUnderItsOwnTitle() throws Exception {
        seed(MISO, "miso1", "500 ml dashi");
        app.start(true);
        openList();

        // The add button belongs to the main activity, not to the list fragment.
        app.main.addButton.performClick();
        app.launcher.run(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_import)).setText("kitchen roll");
        // Tapping card_view submits the typed text.
        dialog.findViewById(R.id.card_view).performClick();
        app.launcher.run(300);

        String own = app.main.getString(R.string.personal_shoppinglist_title);
        // The personal title comes after the recipe groups, with its single item under it.
        assertEquals(Arrays.asList("# " + MISO, "- 500 ml dashi", "# " + own, "- kitchen roll"), rows());
    }

    @Test
    public void anEmptyListOffersTheSample() throws Exception {
        app.start(true);
        openList();

        // With no items the list shows the empty message, and its positive button adds the sample
        // recipe.
        assertTrue(app.launcher.screenTexts().toString(), app.shows(app.main.getString(R.string.shop_list_empty)));
        app.press(DialogInterface.BUTTON_POSITIVE, 300);

        // The sample's title is Banana Cake followed by the localized sample word in brackets;
        // some of its items arrive already checked.
        String sample = "Banana Cake (" + app.main.getString(R.string.sample) + ")";
        assertEquals(Arrays.asList("# " + sample, "- 1 1/2 cups bananas mashed ripe", "x 2 teaspoons lemon juice",
                "x 3 cups flour", "- 1/2 teaspoons baking soda", "x 1/4 teaspoon salt"), rows());
    }
    @Test
    public void theSampleGoesOnceTheUserHasAListOfTheirOwn() throws Exception {
        String sample = "Banana Cake (" + app.app.getString(R.string.sample) + ")";
        // The sample is seeded under its own title, with the sample word as its code, alongside a
        // real recipe.
        seed(sample, app.app.getString(R.string.sample), "3 cups flour");
        seed(MISO, "miso1", "500 ml dashi");
        app.start(true);
        openList();

        assertEquals(Arrays.asList("# " + MISO, "- 500 ml dashi"), rows());
        // Opening a list that has other items removes the sample from the store, not just from the
        // view.
        assertFalse(new CommentsDataSource(app.app).checkRecipeInShoppingList(sample));
    }

    @Test
    public void deletingTheWholeListStaysAPremiumAction() throws Exception {
        seed(MISO, "miso1", "500 ml dashi");
        app.start(true);
        openList();

        // delete_all_global sits on the header row; tapping it shows the premium message and
        // leaves the rows as they were.
        rowOnScreen(0).findViewById(R.id.delete_all_global).performClick();
        app.launcher.run(300);

        assertTrue(app.launcher.screenTexts().toString(), app.shows(app.main.getString(R.string.new_discovered_premium)));
        assertEquals(Arrays.asList("# " + MISO, "- 500 ml dashi"), rows());
    }
}

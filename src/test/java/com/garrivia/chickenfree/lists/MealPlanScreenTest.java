/*
 * Robolectric tests of the meal planner, each on a ListsApp started with its server. The plan
 * helper navigates to the adder screen with a Recipe built in place, fills meal, date and time,
 * and saves. Stored plans are read back through mealplanner_SqlOperations, and the planner, opened
 * through the mealplan deep link, shows them in a GridView whose rows are checked either through
 * its adapter or as laid-out children. Dates are always counted from today with Calendar, so the
 * results do not depend on the day the tests run.
 */
package com.garrivia.chickenfree.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garrivia.chickenfree.Data.mealplanner_Comment;
import com.garrivia.chickenfree.Data.mealplanner_SqlOperations;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.OtherFragments.MealPlannerFragment;
import com.garrivia.japaneseRecipesNew.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The meal planner: planning a recipe, the plan list, deleting a plan and opening its recipe. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MealPlanScreenTest {

    private ListsApp app;

    @Before
    public void setUp() throws Exception {
        // Passing true starts the server before the launch.
        app = new ListsApp().start(true);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Plans the recipe with the adder screen, opened as the recipe screen opens it for a signed-in
     * user: meal (index of the list), a day from today and a time.
     */
    private void plan(String code, String name, int meal, int daysFromToday, int hour) throws Exception {
        // A bare Recipe with code, name and an empty image URL is enough for the adder screen to
        // show the name, as the assertion below checks.
        Recipe recipe = new Recipe();
        recipe.setShortCode(code);
        recipe.setRecipeName(name);
        recipe.setImgUrl("");
        Bundle args = new Bundle();
        args.putSerializable("recipe", recipe);
        // Navigates straight to the adder destination with the recipe under the key recipe,
        // without going through the recipe screen.
        app.nav().navigate(R.id.addtomealPlanFragmentDestination, args);
        app.launcher.run(500);
        View screen = app.screen().getView();
        assertEquals(name, ((TextView) screen.findViewById(R.id.mealplan_recipe_name)).getText().toString());
        ((Spinner) screen.findViewById(R.id.mealplan_meal)).setSelection(meal);
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over months and years, so -2 or 3 days near a month's end still gives
        // a valid date for the picker.
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        ((DatePicker) screen.findViewById(R.id.mealplan_date)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        TimePicker time = screen.findViewById(R.id.mealplan_time);
        time.setHour(hour);
        // Minutes are fixed at 30, so hour 19 is stored as 19:30.
        time.setMinute(30);
        screen.findViewById(R.id.mealplan_save).performClick();
        app.launcher.run(500);
    }

    private List<mealplanner_Comment> stored() {
        // A new helper on each call; the tests rely on plans coming back in the order they were
        // saved.
        return new mealplanner_SqlOperations(app.app).getAllMealPlans();
    }

    private GridView openPlanner() throws Exception {
        // Opens the planner through its deep link, checks the screen type and returns its GridView
        // of plans.
        app.open("mealplan", "", 800);
        assertTrue(app.screen() instanceof MealPlannerFragment);
        return app.screen().getView().findViewById(R.id.mainListView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theAdderStoresThePlan() throws Exception {
        // Meal index 2 is stored as Dinner, and the date is tomorrow.
        plan("miso1", "Miso Soup with Tofu", 2, 1, 19);

        List<mealplanner_Comment> plans = stored();
        assertEquals(1, plans.size());
        mealplanner_Comment plan = plans.get(0);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals("Dinner", plan.getPlan());
        assertEquals("Miso Soup with Tofu", plan.getName());
        assertEquals("miso1", plan.getCode());
        // The date is stored day first with zero padding; Calendar months start at 0, so day 7 of
        // month 0 gives 07-01 followed by the four-digit year.
        assertEquals(String.format("%02d-%02d-%04d", day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR)), plan.getDate());
        assertEquals("19:30", plan.getTime());
    }

    @Test
    public void upcomingPlansComeFirstAndPastOnesUnderTheirLabel() throws Exception {
        // The past plan is saved first, so stored().get(1) below is the miso plan, while the
        // screen still lists the upcoming one first.
        plan("oyako1", "Chicken and Egg Rice Bowl", 1, -2, 12);
        plan("miso1", "Miso Soup with Tofu", 2, 3, 19);
        GridView grid = openPlanner();

        ListAdapter adapter = grid.getAdapter();
        assertEquals(2, adapter.getCount());
        // getView with a null convertView builds each row fresh, independent of which rows the
        // grid has laid out.
        View first = adapter.getView(0, null, grid);
        View second = adapter.getView(1, null, grid);
        assertEquals("Miso Soup with Tofu", text(first, R.id.dishname));
        assertEquals("Dinner", text(first, R.id.mealplanName));
        // The upcoming row shows its stored date.
        assertEquals(stored().get(1).getDate(), text(first, R.id.dateText));
        // The header counts the upcoming plans.
        assertEquals("1", text(first, R.id.recipe_count));
        // The upcoming row is fully opaque, while the past row below is faded to 0.3 alpha,
        // checked within 0.001.
        assertEquals(1f, first.findViewById(R.id.mealplan_container).getAlpha(), 0f);

        assertEquals("Chicken and Egg Rice Bowl", text(second, R.id.dishname));
        // A past plan's date text is replaced by the new_past_reminders label.
        assertEquals(app.main.getString(R.string.new_past_reminders), text(second, R.id.dateText));
        assertEquals(0.3f, second.findViewById(R.id.mealplan_container).getAlpha(), 0.001f);
    }

    @Test
    public void aPlanIsDeletedFromItsOptions() throws Exception {
        // Both plans are upcoming and oyako is sooner, so it is the first row, and deleting it
        // leaves only miso.
        plan("oyako1", "Chicken and Egg Rice Bowl", 1, 2, 12);
        plan("miso1", "Miso Soup with Tofu", 2, 3, 19);
        GridView grid = openPlanner();

        // Clicking a row's card opens a dialog of options; the latest dialog holds both
        // delete_recipe and edit_import.
        grid.getChildAt(0).findViewById(R.id.grid_card).performClick();
        app.launcher.run(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_recipe).performClick();
        app.launcher.run(500);

        List<String> left = new ArrayList<>();
        for (mealplanner_Comment plan : stored()) {
            left.add(plan.getName());
        }
        assertEquals(List.of("Miso Soup with Tofu"), left);
        // Besides the database losing the plan, the screen shows the mealplan_deleted message.
        assertTrue(app.launcher.screenTexts().toString(), app.shows(app.main.getString(R.string.mealplan_deleted)));
    }

    @Test
    public void aPlanOpensItsRecipe() throws Exception {
        plan("miso1", "Miso Soup with Tofu", 2, 3, 19);
        GridView grid = openPlanner();

        grid.getChildAt(0).findViewById(R.id.grid_card).performClick();
        app.launcher.run(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_import).performClick();
        // 2 s gives the recipe screen time to load before checking its type and the recipe name.
        app.launcher.run(2000);

        assertTrue(String.valueOf(app.screen()), app.screen() instanceof RecipeFragment);
        assertTrue(app.launcher.screenTexts().toString(), app.shows("Miso Soup with Tofu"));
    }
}

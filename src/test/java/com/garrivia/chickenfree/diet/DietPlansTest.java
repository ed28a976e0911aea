/*
 * Drives the whole app under Robolectric through AppLauncher and its local server to check the
 * diet tab. Plans come either from the app's first start, which stores them as dietListJson in
 * shared preferences, or from JSON the test writes there itself. The tests then follow what a tap
 * on a plan does inside the diet tab's NavHostFragment: it opens the recipe grid, opens the diet
 * explorer, or shows a retry dialog while offline. The helpers find DietListFragment among the
 * children of the activity's fragments and lay out its RecyclerView on a tall surface so that
 * every row exists as a child view.
 */
package com.garrivia.chickenfree.diet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.AppLauncher;
import com.garrivia.chickenfree.Diet.DietListFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.japaneseRecipesNew.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The diet tab: the plans the app fetched at its first start, listed by DietListFragment through
 * DietAdapter, and where a tap on a plan leads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DietPlansTest {

    /**
     * Its shared preferences are the ones the app reads and writes, so the tests preset and check
     * values through them.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The server is not started here; each test starts it with withServer once its preferences are
     * in place.
     */
    private final AppLauncher launcher = new AppLauncher();

    @After
    public void stopServer() {
        // Runs after every test, including one that failed partway, so the server does not stay up
        // for the next test.
        launcher.stopServer();
    }

    /** A new user starts the app, opens the diet tab and a plan of this app: its recipe grid opens. */
    @Test
    public void dietTabListsTheFetchedPlansAndOpensAPlansRecipeGrid() throws Exception {
        // The diet tab is there once a language is chosen (English).
        prefs().edit().putString("lang", "en").commit();
        // The language is committed before the server starts and the app launches, so the first
        // start already sees it.
        launcher.withServer();
        launcher.launch(1000);
        // The app storing a non-empty dietListJson is the sign that the plans were fetched and
        // kept.
        assertTrue("the first start stores the diet plans from the server",
                launcher.runUntil(() -> !prefs().getString("dietListJson", "").isEmpty(), 10000));
        // On a first start, the onboarding page has to be finished by following its done link in
        // the web view before MainActivity comes up.
        launcher.followLink(R.id.webView, "https://recipeapp.example/onboarding/done", 500);
        MainActivity main = mainActivity();

        // Clicking the diet plan button switches MainActivity to the diet tab, and the list fills
        // in from there.
        main.findViewById(R.id.dietplan_button_layout).performClick();
        // The server's feed holds two plans, so the test waits until both rows are bound.
        assertTrue(launcher.runUntil(() -> rows(main).size() == 2, 10000));
        List<View> rows = rows(main);
        assertEquals("Light soups week", text(rows.get(0), R.id.dietAppName));
        assertEquals("Seven days of warming, low-calorie soups.", text(rows.get(0), R.id.dietDesc));
        assertEquals("Rice bowl plan", text(rows.get(1), R.id.dietAppName));
        // Only the first row is checked for the label, which should be the app's diet_plans
        // string.
        assertEquals(app.getString(R.string.diet_plans), text(rows.get(0), R.id.dietPlan));

        // The tap goes to the name layout of the row, and the test expects it to navigate to the
        // grid destination.
        rows.get(0).findViewById(R.id.dietNameLayout).performClick();
        NavController nav = dietTab(main).getNavController();
        assertTrue(launcher.runUntil(() -> nav.getCurrentDestination().getId() == R.id.gridFragmentDestination, 5000));
        // The grid destination gets the plan as a serialized Category, and its dbname shows which
        // recipes it will list.
        Category category = (Category) nav.getBackStackEntry(R.id.gridFragmentDestination).getArguments().getSerializable("category");
        assertEquals("soups", category.getDbname());
        assertTrue("the grid shows the plan's recipes",
                launcher.runUntil(() -> launcher.screenTexts().contains("Miso Soup with Tofu"), 10000));
    }

    /** The first row, then every fourth row that is not the last, gets the blurred image. */
    @Test
    public void everyFourthRowButTheLastGetsTheBlurredImage() throws Exception {
        // Six plans that all name this app's package, so every row belongs to this app.
        MainActivity main = startWithPlans(plans(6, app.getPackageName()));
        List<View> rows = rows(main);
        assertEquals(6, rows.size());
        for (int i = 0; i < rows.size(); i++) {
            // Glide tags a view with its custom target when a load into it starts, so a non-null
            // tag marks a row whose blurred image was requested.
            boolean blurred = rows.get(i).findViewById(R.id.dietBlurImg)
                    .getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) != null;
            // For six rows (0 to 5), only rows 0 and 4 are blurred: 4 is the next fourth row and
            // is not the last. With five rows, row 4 would be the last and stay plain.
            assertEquals("row " + i, i == 0 || i == 4, blurred);
        }
    }

    /** Offline, a tap shows the retry dialog; retrying offline shows it again, online it opens the plan under its name. */
    @Test
    public void offlineTapShowsTheRetryDialogUntilOnline() throws Exception {
        MainActivity main = startWithPlans(plans(2, app.getPackageName()));
        NavController nav = dietTab(main).getNavController();
        // Connectivity is cut only after the list is shown, so it affects the tap and not the
        // loading of the list.
        setOnline(false);

        rows(main).get(1).findViewById(R.id.dietNameLayout).performClick();
        // ShadowDialog.getLatestDialog returns the dialog shown most recently, which should be the
        // one the tap just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.no_internet), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // While offline, navigation stays on the list.
        assertEquals(R.id.dietListFragment, nav.getCurrentDestination().getId());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Gives the looper time to handle the retry before the next dialog is looked up.
        launcher.run(100);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // A retry while still offline builds a new dialog; the identity check tells it apart from
        // the first one.
        assertTrue("still offline: a fresh retry dialog", again != dialog && again.isShowing());

        setOnline(true);
        // Connectivity is restored before the retry, so this time the retry goes through to the
        // plan.
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        launcher.run(200);
        assertEquals(R.id.gridFragmentDestination, nav.getCurrentDestination().getId());
        Category category = (Category) nav.getBackStackEntry(R.id.gridFragmentDestination).getArguments().getSerializable("category");
        // The tap was on row 1, whose plan JSON carries dbname db1.
        assertEquals("db1", category.getDbname());
        // The grid takes the plan's name, Plan 1, as its action bar title.
        assertEquals("the grid is titled with the plan's name", "Plan 1", main.getSupportActionBar().getTitle().toString());
    }

    /** A plan of another app opens the diet explorer with that app and plan. */
    @Test
    public void anotherAppsPlanOpensTheDietExplorer() throws Exception {
        // Plans naming a package other than this app's, which the test expects to open the diet
        // explorer instead of a grid.
        MainActivity main = startWithPlans(plans(2, "com.example.otherdiets"));
        NavController nav = dietTab(main).getNavController();

        rows(main).get(0).findViewById(R.id.dietNameLayout).performClick();
        launcher.run(200);
        assertEquals(R.id.dietExploreFragment, nav.getCurrentDestination().getId());
        // The explorer receives the plan's appname and name as the appName and dietName arguments.
        assertEquals("com.example.otherdiets", nav.getBackStackEntry(R.id.dietExploreFragment).getArguments().getString("appName"));
        assertEquals("Plan 0", nav.getBackStackEntry(R.id.dietExploreFragment).getArguments().getString("dietName"));
    }

    // ------------------------------------------------------------------ helpers

    private MainActivity startWithPlans(String dietListJson) throws Exception {
        // Setting appOpened skips onboarding, lang en makes the diet tab available, and
        // dietListJson supplies the plans the list shows; all three are committed before launch.
        prefs().edit().putBoolean("appOpened", true).putString("lang", "en").putString("dietListJson", dietListJson).commit();
        launcher.withServer();
        launcher.launch(500);
        MainActivity main = mainActivity();
        main.findViewById(R.id.dietplan_button_layout).performClick();
        // Waits for the first row, then runs the launcher a further 300 so the remaining rows and
        // their images settle before the caller inspects them.
        assertTrue(launcher.runUntil(() -> !rows(main).isEmpty(), 10000));
        launcher.run(300);
        return main;
    }

    private MainActivity mainActivity() throws Exception {
        // Waits up to 15000 for MainActivity to become the current activity, then runs 500 more so
        // its tabs and fragments are in place.
        assertTrue(launcher.runUntil(() -> launcher.current() instanceof MainActivity, 15000));
        launcher.run(500);
        return (MainActivity) launcher.current();
    }

    /**
     * Builds the dietListJson value: an object whose diets array has count entries. For count 2,
     * the names are Plan 0 and Plan 1, the dbnames db0 and db1, and both share the given appname.
     * Each image URL asks the test server on TEST_SERVER_PORT for diet-i.
     */
    private static String plans(int count, String appName) throws Exception {
        org.json.JSONArray diets = new org.json.JSONArray();
        for (int i = 0; i < count; i++) {
            diets.put(new org.json.JSONObject().put("name", "Plan " + i).put("description", "About plan " + i)
                    .put("keyword", "k" + i).put("image", "http://127.0.0.1:" + com.garrivia.chickenfree.Data.BaseValues.TEST_SERVER_PORT + "/?img=diet-" + i)
                    .put("appname", appName).put("dbname", "db" + i));
        }
        // Returned as a string because that is the form stored in shared preferences.
        return new org.json.JSONObject().put("diets", diets).toString();
    }

    private android.content.SharedPreferences prefs() {
        // The private preferences file named after the package; the first test sees the app write
        // dietListJson to it.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means an active, connected Wi-Fi NetworkInfo; offline means no active network at
        // all, so the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The navigation host of the diet tab. */
    private static NavHostFragment dietTab(Activity activity) {
        DietListFragment list = dietList(activity);
        assertNotNull("the diet tab shows the diet list", list);
        // The list's parent fragment is the NavHostFragment of the diet tab, whose NavController
        // the tests read.
        return (NavHostFragment) list.getParentFragment();
    }

    private static DietListFragment dietList(Activity activity) {
        // Searches one level down only: the list sits in the child fragment manager of one of the
        // activity's top-level fragments.
        for (Fragment host : ((MainActivity) activity).getSupportFragmentManager().getFragments()) {
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                if (f instanceof DietListFragment) {
                    return (DietListFragment) f;
                }
            }
        }
        // Null while the diet tab has not been opened yet.
        return null;
    }

    /** The rows the diet list shows, in order. */
    private static List<View> rows(Activity activity) {
        List<View> rows = new ArrayList<>();
        DietListFragment list = dietList(activity);
        // Returns an empty list instead of failing, so runUntil can keep polling until the list
        // and its view exist.
        if (list == null || list.getView() == null) {
            return rows;
        }
        RecyclerView recycler = list.getView().findViewById(R.id.diet_recycler);
        // Measuring the list at exactly 1080 by 20000 makes it lay out enough children for every
        // row, since a RecyclerView only creates the rows that fit. Rows beyond 20000 pixels would
        // not be returned.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 20000);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows.add(recycler.getChildAt(i));
        }
        return rows;
    }

    private static String text(View row, int id) {
        // The id must name a TextView inside the row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

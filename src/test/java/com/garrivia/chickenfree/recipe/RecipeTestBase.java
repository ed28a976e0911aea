package com.garrivia.chickenfree.recipe;

import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.AppLauncher;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.japaneseRecipesNew.R;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * What the recipe tests share: the app started as a returning English user with the stand-in
 * server, a recipe opened the way the app opens it, and finding its rows and dialogs.
 */
abstract class RecipeTestBase {
    final AppLauncher launcher = new AppLauncher();
    final Application app = RuntimeEnvironment.getApplication();
    MainActivity main;

    @After
    public void stopServer() {
        launcher.stopServer();
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /** Starts the app from its launcher as a user who has been through onboarding. */
    MainActivity startApp(String language) throws Exception {
        launcher.withServer();
        prefs().edit().putBoolean("appOpened", true).putString("lang", language).commit();
        launcher.launch(100);
        if (!launcher.runUntil(() -> launcher.current() instanceof MainActivity, 20000)) {
            throw new AssertionError("MainActivity did not open: " + launcher.current());
        }
        launcher.run(1500);
        main = (MainActivity) launcher.current();
        return main;
    }

    /** The navigation controller of the tab the user is on. */
    NavController tabNav() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NavHostFragment && f.isResumed()) {
                return ((NavHostFragment) f).getNavController();
            }
        }
        throw new AssertionError("no tab shown");
    }

    Fragment shownFragment() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NavHostFragment && f.isResumed()) {
                return f.getChildFragmentManager().getPrimaryNavigationFragment();
            }
        }
        return null;
    }

    /** Opens a recipe through the app's recipe deep link and waits for its rows. */
    RecipeFragment openRecipeLink(String code) throws Exception {
        main.handleDeepLink("https://recipeapp.example/recipe/" + code, "", false, tabNav());
        return waitForRecipe();
    }

    RecipeFragment waitForRecipe() throws Exception {
        if (!launcher.runUntil(() -> shownFragment() instanceof RecipeFragment && recycler() != null
                && recycler().getAdapter() != null && recycler().getAdapter().getItemCount() > 1, 15000)) {
            throw new AssertionError("recipe not shown: " + shownFragment() + " " + launcher.screenTexts());
        }
        launcher.run(300);
        return (RecipeFragment) shownFragment();
    }

    RecyclerView recycler() {
        Fragment f = shownFragment();
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.recipe_recycler);
    }

    /** The first row whose holder matches, scrolled into view. */
    View row(Predicate<RecyclerView.ViewHolder> which) throws Exception {
        // A pass can miss rows while the list is being bound again; a few passes are tried.
        for (int pass = 0; pass < 3; pass++) {
            RecyclerView rv = recycler();
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                rv.scrollToPosition(i);
                launcher.run(AppLauncher.STEP_MILLIS);
                RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
                if (h != null && which.test(h)) {
                    return h.itemView;
                }
            }
            launcher.run(500);
        }
        throw new AssertionError("no such row: " + launcher.screenTexts());
    }

    /** The view with this id in the first row that has it. */
    View rowView(int id) throws Exception {
        return row(h -> h.itemView.findViewById(id) != null).findViewById(id);
    }

    /** The visible texts of every row, top to bottom, one list per row. */
    List<List<String>> rowTexts() throws Exception {
        RecyclerView rv = recycler();
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            launcher.run(AppLauncher.STEP_MILLIS);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            List<String> texts = new ArrayList<>();
            if (h != null) {
                texts(h.itemView, texts);
            }
            rows.add(texts);
        }
        return rows;
    }

    static final List<String> OYAKO_INGREDIENTS = Arrays.asList("2 bowls cooked rice", "200 g chicken thigh, sliced",
            "1/2 onion, sliced", "3 eggs", "150 ml dashi", "2 tbsp soy sauce", "1 tbsp mirin");

    /** The texts of the ingredient rows, in order. */
    List<String> ingredientRows() throws Exception {
        List<String> shown = new ArrayList<>();
        List<List<String>> rows = rowTexts();
        for (int i = rows.indexOf(Arrays.asList("Ingredients")) + 1; i < rows.size() && rows.get(i).size() == 1; i++) {
            shown.add(rows.get(i).get(0));
        }
        return shown;
    }

    static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            out.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Taps a view as a user would and lets the app react. */
    void tap(View v) throws Exception {
        v.performClick();
        launcher.run(600);
    }

    Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        Dialog d = dialog();
        if (d != null) {
            texts(d.getWindow().getDecorView(), out);
        }
        return out;
    }

    void press(int button) throws Exception {
        ((AlertDialog) dialog()).getButton(button).performClick();
        launcher.run(600);
    }
}

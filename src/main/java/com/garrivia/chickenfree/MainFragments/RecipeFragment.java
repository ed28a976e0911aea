/*
 * Shows one recipe's detail page. onViewCreated reads the arguments, parses any pop-in ad JSON
 * carried by the recipe, and then picks where the full recipe comes from: the passed object if it
 * already has ingredients, else the local SQLite copy found by short code, else a server fetch
 * that is also stored locally. Each successful path ends in showRecipe. showRecipe builds parallel
 * row-name and index lists for RecipeDetailAdapter, records the code among recent recipes, and
 * runs the one-shot print or watch action. Most steps sit in their own try blocks that log the
 * exception and carry on.
 */
package com.garrivia.chickenfree.MainFragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.LoginDialog;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.adapters.RecipeDetailAdapter;
import com.garrivia.japaneseRecipesNew.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One recipe, shown through RecipeDetailAdapter. Args: "recipe" (Recipe, possibly only its short
 * code when opened from a deep link), "openonwatch" and "printrecipe" (Boolean: send it to the
 * watch or print it once shown) and "itemPremium" (a locked recipe of a free user).
 */
public class RecipeFragment extends Fragment {
    /**
     * The three docked fields are filled from the recipe's pop-in ad JSON in onViewCreated. A
     * non-empty dockedImageUrl is what adds the "nativead" row.
     */
    public String dockedImageUrl = null;
    public String dockedDeeplink = null;
    public String dockedType = null;
    public JSONObject popInAdJson = null;
    BaseValues baseValues;
    Recipe recipe;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    NavController navController;
    RecipeDetailAdapter adapter;
    /**
     * These flags come from the arguments. openOnWatch and printRecipe are cleared once acted on,
     * so each action runs at most once per fragment instance.
     */
    boolean openOnWatch = false;
    boolean printRecipe = false;
    boolean itemPremium = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registering with this fragment as lifecycle owner makes the callback active only
            // while the fragment is started and removes it when the fragment is destroyed. Back
            // presses go to MainActivity.handleBackPress instead of the default pop.
            requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    try {
                        ((MainActivity) getActivity()).handleBackPress();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The favourite's collection panels open in these two sheets, which the other screens hide.
        try {
            ((MainActivity) getActivity()).bottomSheet.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).bottomSheet2.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.screen_recipe, container, false);
        try {
            // findNavController throws IllegalStateException when no NavHostFragment is among the
            // fragment's ancestors.
            navController = NavHostFragment.findNavController(this);
        } catch (Exception ex) {
            // Opened outside the tabs' navigation hosts: MainActivity's controller is used.
            try {
                navController = ((MainActivity) getActivity()).navController;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            baseValues = ((MainActivity) getActivity()).baseValues;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // If the activity is not a MainActivity or has no BaseValues, a fresh instance is built so
        // later database and network calls still have one.
        if (baseValues == null) {
            baseValues = new BaseValues(getActivity(), null, null);
        }
        recyclerView = view.findViewById(R.id.recipe_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        progressBar = view.findViewById(R.id.recipe_progress);
        // Later steps dereference recipe without a null check, so the "recipe" argument is a
        // precondition.
        recipe = (Recipe) getArguments().getSerializable("recipe");
        // Boolean.TRUE.equals treats a missing or non-Boolean argument as false.
        openOnWatch = Boolean.TRUE.equals(getArguments().getSerializable("openonwatch"));
        printRecipe = Boolean.TRUE.equals(getArguments().getSerializable("printrecipe"));
        itemPremium = getArguments().getBoolean("itemPremium", false);
        // The grid hands its category's pop-in ad on inside the recipe; it is docked on this page.
        try {
            // Without an ad string the docked fields stay null. Malformed JSON is caught, leaving
            // them null as well, and the page gets no "nativead" row.
            if (recipe.getmPopInAdString() != null) {
                popInAdJson = new JSONObject(recipe.getmPopInAdString());
                dockedImageUrl = popInAdJson.optString("image", null);
                dockedDeeplink = popInAdJson.optString("deeplink", null);
                dockedType = popInAdJson.optString("type", null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            getActivity().setTitle(recipe.getRecipeName() != null ? recipe.getRecipeName() : "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A recipe counts as complete only when it has at least one ingredient. Otherwise it is
        // treated as a code-only reference and looked up.
        if (hasDetails(recipe)) {
            showRecipe();
            return;
        }
        // Opened by its code alone: the stored copy, else the server's.
        try {
            // If the stored copy is missing, has no ingredients, or the lookup throws, control
            // falls through to the server fetch.
            baseValues.db_sqlite_operations.openReadable();
            Recipe stored = baseValues.db_sqlite_operations.selectRecipe(recipe.getShortCode());
            baseValues.db_sqlite_operations.close();
            if (hasDetails(stored)) {
                takeOver(stored);
                showRecipe();
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        loadFromServer();
    }

    /**
     * Returns false for a null recipe, a null or empty ingredient list, or any exception from the
     * getter.
     */
    private static boolean hasDetails(Recipe r) {
        try {
            return r != null && r.getIngredientsArrayList() != null && !r.getIngredientsArrayList().isEmpty();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Uses a fuller copy of the recipe, keeping the list type and pop-in ad the caller set.
     */
    private void takeOver(Recipe full) {
        try {
            // The type must survive the swap because showRecipe derives isFork from it. The ad
            // string is carried over for the docked ad. Both are copied before the field is
            // reassigned, while recipe still holds the caller's object.
            full.setType(recipe.getType());
            full.setmPopInAdString(recipe.getmPopInAdString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        recipe = full;
        try {
            getActivity().setTitle(recipe.getRecipeName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadFromServer() {
        try {
            progressBar.setVisibility(View.VISIBLE);
            // For a code "ab12" the query becomes "?type=recipes&page=ab12" followed by the
            // BaseValues parameters and "&diet=app".
            String url = GridFragment.gridUrl() + "?type=recipes&page=" + recipe.getShortCode() + baseValues.append_UrlParameters() + "&diet=app";
            baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // The body must be a JSON object with a "recipes" array. Every fetched
                        // recipe is inserted locally, but only the first replaces the current one.
                        ArrayList<Recipe> fetched = GridFragment.parseRecipes(new JSONObject(new String(responseBody)).getJSONArray("recipes"), false);
                        if (!fetched.isEmpty()) {
                            baseValues.db_sqlite_operations.openWritable();
                            baseValues.db_sqlite_operations.insertRecipe(fetched);
                            baseValues.db_sqlite_operations.close();
                            takeOver(fetched.get(0));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // A parse or database error goes through onFailure, which hides the
                        // spinner and shows the no-connection dialog. The return keeps showRecipe
                        // from running afterwards.
                        onFailure(statusCode, headers, responseBody, ex);
                        return;
                    }
                    // Also reached when the array is empty, in which case the recipe is shown as
                    // it was passed in.
                    showRecipe();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    try {
                        progressBar.setVisibility(View.GONE);
                        ((MainActivity) getActivity()).buildNoConnectionDialog().show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lists the page's rows in order (one "ingredients" row per ingredient, whose index goes in
     * the parallel list) and hands them to RecipeDetailAdapter.
     */
    void showRecipe() {
        try {
            progressBar.setVisibility(View.GONE);
            // The two lists stay the same length: indexes holds the ingredient position for
            // "ingredients" rows and 0 for every other row. With three ingredients, the ingredient
            // rows get indexes 0, 1 and 2.
            ArrayList<String> rows = new ArrayList<>();
            ArrayList<Integer> indexes = new ArrayList<>();
            // The header row always comes first, for locked recipes too.
            addRow(rows, indexes, "mainImg", 0);
            // A locked recipe of a free user shows its header only, with the premium prompt.
            if (!itemPremium) {
                addContentRows(rows, indexes);
            }
            // Only the exact type "forks" sets the fork flag. A null type gives false.
            boolean isFork = "forks".equals(recipe.getType());
            adapter = new RecipeDetailAdapter(getActivity(), recipe, indexes, rows, 0, baseValues, isFork, recyclerView,
                    null, null, null, null, null, getActivity().getSupportFragmentManager(), ImageLoader.getInstance(), getView(),
                    this, null, itemPremium, recyclerView, getActivity(), null, navController);
            recyclerView.setAdapter(adapter);
            // The recipe is recorded as recent even when it is locked.
            rememberRecent();
            if (itemPremium) {
                // Returning here means a locked recipe never prints or goes to the watch, though
                // those flags stay set.
                new LoginDialog(getActivity(), recyclerView, getActivity()).show();
                return;
            }
            if (printRecipe) {
                // The flag is cleared before the action runs, so a later showRecipe call will not
                // repeat it.
                printRecipe = false;
                adapter.generatePdf("print");
            }
            if (openOnWatch) {
                openOnWatch = false;
                adapter.shareToWatch();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void addContentRows(ArrayList<String> rows, ArrayList<Integer> indexes) {
        // The order of addRow calls here is the order in which the adapter lists the rows.
        addRow(rows, indexes, "info", 0);
        try {
            if (recipe.getCocktailStrength() != null && !recipe.getCocktailStrength().isEmpty()) {
                addRow(rows, indexes, "cocktailItem", 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // The calorie row needs any of the four values. A recipe with only calories gets the
            // calorie row but no "composition" row.
            if (notEmpty(recipe.getCalValue()) || notEmpty(recipe.getProtValue()) || notEmpty(recipe.getFatValue()) || notEmpty(recipe.getCarbValue())) {
                addRow(rows, indexes, "calorie", 0);
            }
            // The macro shares need at least one of the macros.
            if (notEmpty(recipe.getProtValue()) || notEmpty(recipe.getFatValue()) || notEmpty(recipe.getCarbValue())) {
                addRow(rows, indexes, "composition", 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        addRow(rows, indexes, "ingredientsTitle", 0);
        try {
            // If reading the list throws partway through, the ingredient rows added so far stay
            // and the remaining fixed rows still follow.
            for (int i = 0; i < recipe.getIngredientsArrayList().size(); i++) {
                addRow(rows, indexes, "ingredients", i);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        addRow(rows, indexes, "optionsMealPlan", 0);
        addRow(rows, indexes, "directionsTitle", 0);
        addRow(rows, indexes, "directions", 0);
        addRow(rows, indexes, "optionsStartCooking", 0);
        // The ad row appears only when a non-empty docked image URL was parsed.
        if (dockedImageUrl != null && !dockedImageUrl.isEmpty()) {
            addRow(rows, indexes, "nativead", 0);
        }
        addRow(rows, indexes, "share", 0);
        addRow(rows, indexes, "RelatedTitle", 0);
        addRow(rows, indexes, "related", 0);
        addRow(rows, indexes, "explore", 0);
        addRow(rows, indexes, "dmca", 0);
    }

    /**
     * Both lists grow together, which keeps each row name aligned with its index.
     */
    private static void addRow(ArrayList<String> rows, ArrayList<Integer> indexes, String row, int index) {
        rows.add(row);
        indexes.add(index);
    }

    private static boolean notEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    /**
     * Appends the code to "recentRecipeCodes" (comma-joined, newest last), which
     * MainActivity.getRecentRecipesJson reads.
     */
    private void rememberRecent() {
        try {
            // Uses the preferences file named after the package, in private mode.
            SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            String code = recipe.getShortCode();
            StringBuilder codes = new StringBuilder();
            // The list is rebuilt without empty pieces or any earlier copy of this code, and then
            // the code is appended last. For example, "a,b,c" opened with "b" becomes "a,c,b". An
            // empty string splits to a single empty piece, which is skipped, so the result is just
            // "b".
            for (String c : prefs.getString("recentRecipeCodes", "").split(",")) {
                if (!c.isEmpty() && !c.equals(code)) {
                    codes.append(c).append(",");
                }
            }
            codes.append(code);
            prefs.edit().putString("recentRecipeCodes", codes.toString()).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

/*
 * Shows a shopping list screen that reads every stored recipe record from a CommentsDataSource,
 * flattens each record into one title row followed by one row per comma-separated ingredient, and
 * hands those rows to ShoppingListAdapter. The rows live in four parallel lists (rowTypes,
 * rowTexts, rowFlags, rowHighlights), which onViewCreated and reloadList rebuild from the database
 * and which the adapter's click handlers read and, for check state, patch in place. Each user
 * change (adding a personal item, ticking an ingredient, deleting one ingredient, one recipe or
 * everything) is written to the database first, then followed either by reloadList or by updating
 * the row lists and calling notifyDataSetChanged. An empty list shows a hint and an offer to seed
 * a sample recipe, and the sample recipe is removed once a real recipe is also present. The
 * activity's floating add button is wired in onResume and hidden again in onPause and onDestroy.
 */
package com.garrivia.chickenfree.MainFragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.japaneseRecipesNew.R;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.Comment;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShoppingList extends Fragment {

    /**
     * Points the activity's shared floating add button at this screen: sets its icon, shows it and
     * replaces its click listener. onResume calls this on every return, so the listener always
     * refers to the current fragment instance. Each click opens a small dialog in which the user
     * types one free-text item for the personal list. If getActivity() is not a MainActivity, the
     * cast throws and the outer catch leaves the button untouched.
     */
    public void setupAddButton(){

        try {
            ((MainActivity) getActivity()).addButton.setImageResource(R.drawable.ic_action_new);
            ((MainActivity) getActivity()).addButton.show();
            ((MainActivity) getActivity()).addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A new dialog is built on every click, and no reference outlives it. The
                        // inner listener captures it only so that it can cancel it after a
                        // successful save.
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.setCancelable(true);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.personal_ingredient_dialog);

                        try {
                            // Analytics calls are wrapped in their own try blocks throughout this
                            // class, so a failure in logging never stops the action around it.
                            BaseValues.logAnalytics("ShoppingList","personal shoppingList item","Language- "+BaseValues.selected_language+" Country- "+ BaseValues.simcountry, false);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        final EditText personal_list_item = (EditText)dialog.findViewById(R.id.editText_import);
                        CardView modifyButton = (CardView) dialog.findViewById(R.id.card_view);

                        modifyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // Only non-empty text is stored. An empty field does nothing
                                    // and leaves the dialog open, so the user can keep typing or
                                    // dismiss it.
                                    if (personal_list_item.getText() != null && !personal_list_item.getText().toString().isEmpty()){
                                        // Single quotes are stripped before saving; for example
                                        // "mom's flour" is stored as "moms flour". The personal
                                        // list title string is passed both as recipe title and as
                                        // recipe id, so every personal item groups under one title
                                        // row with that title as its row flag.
                                        shoppingDatabase.createComment(personal_list_item.getText().toString().replaceAll("'", ""), getString(R.string.personal_shoppinglist_title) , getString(R.string.personal_shoppinglist_title));
                                        dialog.cancel();
                                        uncheckedCount = uncheckedCount + 1;
                                        // reloadList rereads everything from the database, so the
                                        // new item appears in its title group and the header count
                                        // is recomputed from the stored flags.
                                        reloadList();

                                        try {
                                            // Reports the added item to the data helper with a
                                            // true flag. The delete paths further down call the
                                            // same method with false.
                                            dataHelper.sendShoppingListData(getActivity(), "Personal List", personal_list_item.getText().toString(), true);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                        try {
                                            BaseValues.logAnalytics("ShoppingList","personal shoppingList item added",personal_list_item.getText().toString(), false);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });

                        dialog.show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Makes the empty-state hint layout visible for the one screen key this switch knows,
     * "shoppinglist"; any other key does nothing. It relies on emptyHint having been found in
     * onViewCreated; before that it is null, and the resulting exception is caught and printed.
     */
    public void showEmptyHint(String inputFragment){
        try {
            switch (inputFragment){
                case "shoppinglist":
                    // Only for English is the hint's chip given a tutorial label and a click
                    // handler. For other languages the hint is still shown, just without that
                    // wiring.
                    if(BaseValues.selected_language.equals("en")){
                        TextView goBackView = (TextView)emptyHint.findViewById(R.id.topchiptextTutorial);
                        goBackView.setText(R.string.view_tutorial);

                        emptyHint.findViewById(R.id.topchipLinearLayoutTutorial).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // BaseValues.newTransition chooses between two ways of opening
                                    // the tutorial web view: through the activity's NavController
                                    // with fade animations, or through the older direct fragment
                                    // replacement in the else branch. The same switch appears in
                                    // the view-recipe handler.
                                    if(BaseValues.newTransition){
                                        Bundle args = new Bundle();
                                        args.putString("url", "http://walkthrough.example/stories/shoppinglist-walkthrough");
                                        args.putString("title", "Shopping tutorial");

                                        NavController navController = ((MainActivity)getActivity()).navController;
                                        NavOptions.Builder builder = new NavOptions.Builder();
                                        builder.setEnterAnim(android.R.anim.fade_in);
                                        builder.setExitAnim(android.R.anim.fade_out);
                                        NavOptions options = builder.build();

                                        navController.navigate(R.id.webViewFragmentDestination, args, options);
                                    }else {
                                        try {

                                            // Older path: a WebViewFragment is created directly,
                                            // its arguments are set, and
                                            // MainActivity.replaceFragment swaps it into the
                                            // support fragment manager under the tag "Tutorial".
                                            Fragment theFragment = new WebViewFragment();
                                            Bundle args = new Bundle();
                                            args.putString("url", "http://walkthrough.example/stories/shoppinglist-walkthrough");
                                            theFragment.setArguments(args);
                                            args.putBoolean("params", false);
                                            args.putString("title", "Tutorial");

                                            MainActivity.replaceFragment(theFragment, "Tutorial", getActivity().getSupportFragmentManager(), false);

                                            try {
                                                BaseValues.logAnalytics("Tutorials","Mealplan tutorials webview opened",BaseValues.selected_language, false);
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    // Shown for every language, after the optional tutorial wiring above.
                    emptyHint.setVisibility(View.VISIBLE);
                    try {
                        BaseValues.logAnalytics("Tutorials","ShoppingList empty hint shown",BaseValues.selected_language, false);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Per-record arrays indexed by database order. For record i, ingredientLists[i] and
     * ingredientFlags[i] are comma-joined strings, recipeFlags[i] is the recipe id and
     * recipeTitles[i] is the title. The adapter is built on ingredientLists, but its row count
     * comes from rowCount.
     */
    String [] ingredientLists,ingredientFlags, recipeFlags, recipeTitles;
    /**
     * Parallel per-row lists, with one entry per visible list row. rowTypes holds "title" or
     * "timeText" (ingredient). rowFlags holds the recipe id for a title row and "0" (unchecked) or
     * "1" (checked) for an ingredient row. All four lists must keep equal length, because getView
     * reads them by the same position.
     */
    ArrayList<String> rowTypes, rowTexts, rowFlags;
    /**
     * Total number of rows in rowTypes. ShoppingListAdapter.getCount returns it, so the ListView
     * shows exactly this many rows.
     */
    int rowCount = 0;
    private int titleRowCount = 0;

    /**
     * Number of ingredient rows whose flag is "0". It is shown in the header row, and when it
     * reaches zero the delete-all control is hidden. Builds recount it from scratch, while ticking
     * and unticking adjust it by one.
     */
    private int uncheckedCount = 0;
    ArrayList<Boolean> rowHighlights = new ArrayList<Boolean>();
    List<Comment> recipes;
    private CommentsDataSource shoppingDatabase;
    /**
     * Becomes true after the first onViewCreated of this fragment instance, so the load analytics
     * fire only once even if the view is created again.
     */
    boolean listLoaded = false;
    /**
     * The empty-state layout, found in onViewCreated and hidden there. showEmptyHint makes it
     * visible, and nothing in this class hides it again.
     */
    RelativeLayout emptyHint = null;
    /**
     * Controls whether reloadList offers to seed the sample recipe when the list is empty.
     * onViewCreated clears it when it makes that offer itself, so a list that was empty on entry
     * is offered the sample only once; a list that started with rows keeps the offer for later
     * emptiness.
     */
    boolean sampleEnabled = true;
    BaseValues dataHelper;

    /**
     * Rebuilds the whole row model from the database and installs a fresh adapter. It depends on
     * listView having been found in onViewCreated, so it must not run before the view exists. It
     * also decides the empty, sample-only and sample-plus-regular cases, and may call itself again
     * after changing the database.
     */
    void reloadList(){
        boolean highlight = false;
        boolean isSampleListPresent = false;
        boolean isRegularListPresent = false;

        try {
            // Sized for at most 1000 records. A 1001st record would throw in the copying loop
            // below, and the outer catch would end the rebuild without setting a new adapter.
            ingredientLists = new String[1000];
            ingredientFlags = new String[1000];
            recipeFlags = new String[1000];
            recipeTitles = new String[1000];
            rowTypes = new ArrayList<String>();
            rowTexts = new ArrayList<String>();
            rowHighlights = new ArrayList<Boolean>();
            rowFlags = new ArrayList<String>();
            // Each reload closes the previous database object, then opens a new one and keeps it
            // in the field. onDestroy closes the one held last.
            if (shoppingDatabase != null) {
                shoppingDatabase.close();
            }
            shoppingDatabase = new CommentsDataSource(getActivity());
            shoppingDatabase.open();
            // Each Comment is one recipe's record: a title, a recipe id, and comma-joined
            // ingredient and flag strings that are split into rows below.
            recipes = shoppingDatabase.getAllComments();

            for (int i = 0; i < recipes.size(); i++) {
                ingredientLists[i] =  recipes.get(i).getIngredients();
                recipeTitles[i] = recipes.get(i).getRecipeTitle();
                recipeFlags[i] = recipes.get(i).getRecipeId();
                ingredientFlags[i] = recipes.get(i).getIngredientFlags();
            }

            try {
                getActivity().setTitle(getString(R.string.shop_list_title));
            }catch (Exception e){
                e.printStackTrace();
            }

            // Reset here because the count is rebuilt from the "0" flags in the loop below.
            uncheckedCount = 0;
            for (int i = 0; i < recipes.size(); i++) {
                // a recipe that fails is skipped without flipping the highlight
                try {
                    // The title row stores the recipe id in rowFlags. The view-recipe,
                    // delete-recipe and ingredient-delete handlers later read the id from there.
                    rowTypes.add("title");
                    rowTexts.add(recipeTitles[i]);
                    rowHighlights.add(highlight);
                    rowFlags.add(recipeFlags[i]);

                    // A record counts as a sample when its title contains the localized sample
                    // word in parentheses, as in "Banana Cake (<sample>)", which is exactly how
                    // the seed code below builds sample titles.
                    if (recipeTitles[i].contains("(" + getString(R.string.sample) + ")")) {
                        isSampleListPresent = true;
                    }else{
                        isRegularListPresent = true;
                    }

                    // The j-th flag belongs to the j-th ingredient. For example, ingredients "3
                    // cups flour,1/4 teaspoon salt" with flags "1,0" give two ingredient rows: the
                    // first is checked and the second is unchecked, which adds 1 to
                    // uncheckedCount. A comma inside an ingredient's text would split it into two
                    // rows.
                    String [] ingredientList = ingredientLists[i].split(",");
                    String [] ingredientFlag = ingredientFlags[i].split(",");
                    for (int j = 0; j < ingredientList.length; j++) {
                        rowTypes.add("timeText");
                        rowTexts.add(ingredientList[j]);
                        rowHighlights.add(highlight);

                        // If the flag string has fewer entries than the ingredient string, the
                        // missing index throws and the catch adds "0". That keeps rowFlags the
                        // same length as the other row lists, although such a row is not counted
                        // in uncheckedCount.
                        try {
                            rowFlags.add(ingredientFlag[j]);
                            try {
                                if(ingredientFlag[j].equals("0")){
                                    uncheckedCount = uncheckedCount + 1;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            rowFlags.add("0");
                        }
                    }

                    // Colors alternate per recipe, not per row. For recipes A (2 ingredients) and
                    // B (1 ingredient), rows 0-2 get false and rows 3-4 get true, and getView
                    // paints true rows with the even-row color.
                    highlight = !highlight;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Taken before the branches so the empty check sees this build's rows. It is taken
            // again below because a recursive reloadList in a branch may have replaced the lists.
            rowCount = rowTypes.size();
            if(rowCount == 0){
                showEmptyHint("shoppinglist");
                // Here the offer to seed the sample appears only while sampleEnabled is still
                // true; otherwise an empty list just shows the hint.
                if(sampleEnabled) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.shop_list_empty))
                            .setCancelable(false)
                            .setMessage(getString(R.string.shoplist))
                            .setIcon(R.drawable.mt_shoppinglistadd)
                            .setPositiveButton(getString(R.string.ok_button),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Checked again at click time, because the flag can
                                            // change while the non-cancelable dialog is open.
                                            if(sampleEnabled) {
                                                try {

                                                        // Seeds five ingredients under one sample title,
                                                        // with the sample word as recipe id. Three of them
                                                        // are then marked checked with "1", matched by title
                                                        // and ingredient text, so the seeded list shows a
                                                        // mix of ticked and unticked rows.
                                                        shoppingDatabase.createComment("1 1/2 cups bananas mashed ripe", "Banana Cake (" + getString(R.string.sample) + ")", getString(R.string.sample));
                                                        shoppingDatabase.createComment("2 teaspoons lemon juice", "Banana Cake (" + getString(R.string.sample) + ")", getString(R.string.sample));
                                                        shoppingDatabase.updateIngredientFlag("Banana Cake (" + getString(R.string.sample) + ")", "2 teaspoons lemon juice", "1");
                                                        shoppingDatabase.createComment("3 cups flour", "Banana Cake (" + getString(R.string.sample) + ")", getString(R.string.sample));
                                                        shoppingDatabase.updateIngredientFlag("Banana Cake (" + getString(R.string.sample) + ")", "3 cups flour", "1");
                                                        shoppingDatabase.createComment("1/2 teaspoons baking soda", "Banana Cake (" + getString(R.string.sample) + ")", getString(R.string.sample));
                                                        shoppingDatabase.createComment("1/4 teaspoon salt", "Banana Cake (" + getString(R.string.sample) + ")", getString(R.string.sample));
                                                        shoppingDatabase.updateIngredientFlag("Banana Cake (" + getString(R.string.sample) + ")", "1/4 teaspoon salt", "1");
                                                    // Rebuilds from the freshly seeded database. The
                                                    // list is no longer empty, so this nested call does
                                                    // not offer the sample again.
                                                    reloadList();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }).show();
                }
            }else if(isSampleListPresent && isRegularListPresent) {
                // the sample list is dropped once the user has a list of their own
                try {
                    // After the sample rows are deleted only regular records remain, so the nested
                    // reloadList takes neither sample branch and the recursion stops after one
                    // level.
                    shoppingDatabase.deleteAllComments("Banana Cake (" + getString(R.string.sample) + ")");
                    reloadList();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if(isSampleListPresent){
                // With only the sample present, the hint stays visible above the sample rows.
                showEmptyHint("shoppinglist");
            }
            rowCount = rowTypes.size();
            // A new adapter is installed on every rebuild, so the ListView shows the freshly built
            // row lists from the top.
            ShoppingListAdapter adapter = new ShoppingListAdapter(getActivity(), 1, ingredientLists);
            (listView).setAdapter(adapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * First full build of the screen: finds the hint and the ListView, builds the rows the same
     * way as reloadList, and installs the adapter. It then either sends a first-time user to the
     * tutorial or runs the empty, sample-only and sample-plus-regular checks. The empty case here
     * always offers the sample and turns off later offers by clearing sampleEnabled.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            emptyHint = (RelativeLayout) view.findViewById(R.id.emptyHint);
            // Hidden first, so only the branches below that call showEmptyHint make it visible.
            emptyHint.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            try {
                // The activity's shared BaseValues instance, which the add and delete handlers use
                // to report list changes. If the cast fails it stays null, and those reports throw
                // and are caught.
                dataHelper = ((MainActivity)getActivity()).baseValues;
            }catch (Exception e){
                e.printStackTrace();
            }

            boolean highlight = false;
            ingredientLists = new String[1000];
            ingredientFlags = new String[1000];
            recipeFlags = new String[1000];
            recipeTitles = new String[1000];
            rowTypes = new ArrayList<String>();
            rowTexts = new ArrayList<String>();
            rowHighlights = new ArrayList<Boolean>();
            rowFlags = new ArrayList<String>();
            if (shoppingDatabase != null) {
                shoppingDatabase.close();
            }
            shoppingDatabase = new CommentsDataSource(getActivity());
            shoppingDatabase.open();
            recipes = shoppingDatabase.getAllComments();

            for (int i = 0; i < recipes.size(); i++) {
                ingredientLists[i] =  recipes.get(i).getIngredients();
                recipeTitles[i] = recipes.get(i).getRecipeTitle();
                recipeFlags[i] = recipes.get(i).getRecipeId();
                ingredientFlags[i] = recipes.get(i).getIngredientFlags();
            }

            boolean isSampleListPresent = false;
            boolean isRegularListPresent = false;

            try {
                getActivity().setTitle(getString(R.string.shop_list_title));
            }catch (Exception e){
                e.printStackTrace();
            }

            // Title rows are also counted here, one per record; reloadList does not change this
            // counter.
            titleRowCount = 0;
            uncheckedCount = 0;
            for (int i = 0; i < recipes.size(); i++) {
                // a recipe that fails is skipped without flipping the highlight
                try {
                    rowTypes.add("title");
                    titleRowCount = titleRowCount + 1;
                    rowTexts.add(recipeTitles[i]);
                    rowHighlights.add(highlight);
                    rowFlags.add(recipeFlags[i]);

                    if (recipeTitles[i].contains("(" + getString(R.string.sample) + ")")) {
                        isSampleListPresent = true;
                    }else{
                        isRegularListPresent = true;
                    }
                    String [] ingredientList = ingredientLists[i].split(",");
                    String [] ingredientFlag = ingredientFlags[i].split(",");
                    for (int j = 0; j < ingredientList.length; j++) {
                        rowTypes.add("timeText");
                        rowTexts.add(ingredientList[j]);
                        rowHighlights.add(highlight);

                        try {
                            rowFlags.add(ingredientFlag[j]);
                            try {
                                if(ingredientFlag[j].equals("0")){
                                    uncheckedCount = uncheckedCount + 1;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            rowFlags.add("0");
                        }
                    }
                    highlight = !highlight;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            rowCount = rowTypes.size();
            // listView is assigned only here. reloadList and the adapter rebuilds rely on this
            // having happened first.
            listView = (ListView)view.findViewById(R.id.shoppingListView);
            ShoppingListAdapter adapter = new ShoppingListAdapter(getActivity(), 1, ingredientLists);
            (listView).setAdapter(adapter);

            try {
                // The item count logged is the row count, so title rows are included; for example,
                // one recipe with three ingredients is logged as 4.
                if(!listLoaded) {
                    try {
                        BaseValues.logAnalytics("ShoppingList","Language- "+BaseValues.selected_language, "number of items= "+rowCount, true);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try {
                        BaseValues.logAnalytics("Screen view", "shopping list", "", true);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                listLoaded = true;
            }catch (Exception e){
                e.printStackTrace();
            }

            // A boolean in the app's private preferences records whether the shopping tutorial has
            // been opened. A missing key reads as false, so it only counts as seen after this
            // branch has run once.
            boolean alreadyShown = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("shoppingtutorial", false);
            if(!alreadyShown){
                // The flag is written before navigating, so the tutorial is opened automatically
                // at most once, even if the navigation below fails.
                getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("shoppingtutorial",true).apply();
                // navigateUp pops this screen before the tutorial is opened, so going back from
                // the tutorial does not return here. On this first visit the empty and sample
                // checks in the else branch are skipped.
                try {
                    ((MainActivity)getActivity()).navController.navigateUp();
                }catch (Exception e){
                    e.printStackTrace();
                }
                Bundle args = new Bundle();
                args.putString("url", "http://walkthrough.example/stories/shoppinglist-walkthrough");
                args.putString("title", "Shopping tutorial");

                NavController navController = ((MainActivity)getActivity()).navController;
                NavOptions.Builder builder = new NavOptions.Builder();
                builder.setEnterAnim(android.R.anim.fade_in);
                builder.setExitAnim(android.R.anim.fade_out);
                NavOptions options = builder.build();

                // Opens the web view destination with the tutorial URL and title, using fade in
                // and fade out animations.
                navController.navigate(R.id.webViewFragmentDestination, args, options);
            }else {
                // Reached only when the tutorial has already been seen. An empty list shows the
                // hint and the sample offer right away.
                if (rowCount == 0) {
                    // Cleared before the dialog is shown, so a later empty rebuild through
                    // reloadList only shows the hint and does not ask again.
                    sampleEnabled = false;
                    showEmptyHint("shoppinglist");
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.shop_list_empty))
                            .setCancelable(false)
                            .setMessage(getString(R.string.shoplist))
                            .setIcon(R.drawable.mt_shoppinglistadd)
                            .setPositiveButton(getString(R.string.ok_button),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            try {
                                                // Unlike the dialog in reloadList, this handler does
                                                // not check sampleEnabled, because it has just been
                                                // cleared on purpose above. The seeded rows and
                                                // checked flags are the same five.
                                                shoppingDatabase.createComment("1 1/2 cups bananas mashed ripe", "Banana Cake (" + getString(R.string.sample) + ")", getString(R.string.sample));
                                                shoppingDatabase.createComment("2 teaspoons lemon juice", "Banana Cake (" + getString(R.string.sample) + ")", getString(R.string.sample));
                                                shoppingDatabase.updateIngredientFlag("Banana Cake (" + getString(R.string.sample) + ")", "2 teaspoons lemon juice", "1");
                                                shoppingDatabase.createComment("3 cups flour", "Banana Cake (" + getString(R.string.sample) + ")", getString(R.string.sample));
                                                shoppingDatabase.updateIngredientFlag("Banana Cake (" + getString(R.string.sample) + ")", "3 cups flour", "1");
                                                shoppingDatabase.createComment("1/2 teaspoons baking soda", "Banana Cake (" + getString(R.string.sample) + ")", getString(R.string.sample));
                                                shoppingDatabase.createComment("1/4 teaspoon salt", "Banana Cake (" + getString(R.string.sample) + ")", getString(R.string.sample));
                                                shoppingDatabase.updateIngredientFlag("Banana Cake (" + getString(R.string.sample) + ")", "1/4 teaspoon salt", "1");
                                                reloadList();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).show();
                }else {
                    // The same cleanup as in reloadList: once the user has their own recipe, the
                    // sample recipe is deleted and the list is rebuilt.
                    if(isSampleListPresent && isRegularListPresent){
                        // the sample list is dropped once the user has a list of their own
                        try {
                            shoppingDatabase.deleteAllComments("Banana Cake (" + getString(R.string.sample) + ")");
                            reloadList();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else if(isSampleListPresent){
                        showEmptyHint("shoppinglist");
                    }
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Inner adapter that draws rows from the enclosing fragment's row lists rather than from the
     * array passed to its constructor. Each row type gets its own layout and click handlers, and
     * the handlers write back to the database and either rebuild the list or patch rowFlags and
     * uncheckedCount in place.
     */
    public class ShoppingListAdapter extends ArrayAdapter<String> {
        /**
         * The array given to ArrayAdapter is the 1000-slot ingredientLists. Because getCount is
         * overridden, that array's length does not decide how many rows appear.
         */
        public ShoppingListAdapter(Context activity, int id, String[] data) {
            super(activity, id, data);
        }

        /**
         * Returns the fragment's rowCount, so the number of rows follows the latest build of
         * rowTypes.
         */
        @Override
        public int getCount() {
            return (rowCount);
        }

        /**
         * Builds a row for position: row 0 is a title row with the header layout, other title rows
         * use the plain title layout, and ingredient rows use the ingredient layout. Each call
         * inflates a fresh view and ignores the recycled one, so listeners and tags are always set
         * on a new view. If an exception occurs before inflation, null is returned.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View rowView = null;
            try {
                if (rowTypes.get(position).equals("title")) {
                    // The first row is always the first recipe's title, so it also carries the
                    // whole-list header: unchecked count, share-all and delete-all.
                    if(position == 0){
                        rowView = inflater.inflate(R.layout.new_recipe_shoplist, null);

                        try {
                            final View share_global = rowView.findViewById(R.id.share_global);
                            final View delete_all_global = rowView.findViewById(R.id.delete_all_global);
                            TextView recipe_count = (TextView)rowView.findViewById(R.id.recipe_count);

                            try {
                                // Shows the number of unchecked ingredients across all recipes.
                                // After a tick, notifyDataSetChanged redraws row 0 so this number
                                // follows.
                                recipe_count.setText(String.format("%d", uncheckedCount));
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            try {
                                // With nothing unchecked, delete-all is made invisible. It is
                                // never made visible again here, but each call inflates a new
                                // header, so the next redraw with unchecked items shows it.
                                if(uncheckedCount == 0){
                                    delete_all_global.setVisibility(View.INVISIBLE);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            delete_all_global.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // Delete-all is for premium users only. Others get a
                                        // dialog whose button opens the onboarding activity.
                                        if (!BaseValues.premium) {
                                            new AlertDialog.Builder(getActivity())
                                                    .setCancelable(true)
                                                    .setTitle(R.string.new_discovered_premium)
                                                    .setPositiveButton(getString(R.string.premium_title),
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                                    try {
                                                                        // The "fromCardView" extra tells the onboarding
                                                                        // activity where it was opened from.
                                                                        Intent onBoardingTrigger = new Intent(getActivity(), OnBoardingMainActivity.class);
                                                                        onBoardingTrigger.putExtra("fromCardView", "fromCardView");
                                                                        getActivity().startActivity(onBoardingTrigger);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }).create().show();
                                        } else {
                                            new AlertDialog.Builder(getActivity())
                                                    .setTitle(getString(R.string.confirm))
                                                    .setMessage(getString(R.string.delete_all_shoplist))
                                                    .setPositiveButton(getString(R.string.delete),
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                                    try {
                                                                        // Clears every record, then reloadList rebuilds the
                                                                        // screen, which is now empty and so takes
                                                                        // reloadList's empty-list path.
                                                                        shoppingDatabase.deleteAll();
                                                                        reloadList();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                                try {
                                                                    BaseValues.logAnalytics("ShoppingList", "Shopping list delete all", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                                try {
                                                                    // After the delete, a non-cancelable confirmation
                                                                    // appears, and its OK button triggers the activity's
                                                                    // back action.
                                                                    new AlertDialog.Builder(getActivity())
                                                                            .setCancelable(false)
                                                                            .setTitle(R.string.new_delete_all_success)
                                                                            .setPositiveButton(getString(R.string.ok_button),
                                                                                    new DialogInterface.OnClickListener() {
                                                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                                                            try {
                                                                                                getActivity().onBackPressed();
                                                                                            } catch (Exception e) {
                                                                                                e.printStackTrace();
                                                                                            }
                                                                                        }
                                                                                    }).create().show();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                    })
                                                    .setNegativeButton(getString(R.string.cancel),
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                                }
                                                            }).show();
                                }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            share_global.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // Builds plain text for the whole list by walking every
                                        // row in order. A title row starts a "Recipe:" block and
                                        // an ingredients heading, and each ingredient row adds a
                                        // numbered line.
                                        StringBuilder finalOutputBuilder = new StringBuilder();
                                        finalOutputBuilder.append("Shopping list: \n\r");

                                        // The counter restarts at 1 on each title. Rows title
                                        // "Cake", "flour", "eggs" give "Recipe: Cake", the
                                        // ingredients heading, "1. flour" and "2. eggs", with each
                                        // line ending in "\n\r".
                                        int counterForRecipeIngredients = 1;
                                        for (int k = 0 ; k < rowTexts.size(); k++) {
                                            try {
                                                if (rowTypes.get(k).equals("title")) {

                                                    counterForRecipeIngredients = 1;

                                                    finalOutputBuilder.append("\n\r");
                                                    finalOutputBuilder.append("Recipe: ");
                                                    finalOutputBuilder.append(rowTexts.get(k));
                                                    finalOutputBuilder.append("\n\r");
                                                    finalOutputBuilder.append("\n\r");
                                                    finalOutputBuilder.append(getString(R.string.ingredients));
                                                } else {
                                                    finalOutputBuilder.append("\n\r");
                                                    finalOutputBuilder.append(counterForRecipeIngredients);
                                                    finalOutputBuilder.append(". ");
                                                    finalOutputBuilder.append(rowTexts.get(k));

                                                    counterForRecipeIngredients = counterForRecipeIngredients + 1;
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }

                                        // The text is sent with a standard ACTION_SEND chooser.
                                        // The body also includes an invite line that ends with
                                        // BaseValues.referalId.
                                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                        sharingIntent.setType("text/plain");
                                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.shop_list_share_text) +" "+ getString(R.string.app_name));
                                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, finalOutputBuilder.toString() + "\n\n\r" + getString(R.string.get_app)+ " "+ getString(R.string.share_url_with_invite) + BaseValues.referalId);
                                        startActivity(Intent.createChooser(sharingIntent, ""));

                                        try {
                                            BaseValues.logAnalytics("ShoppingList", "Shopping list share", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }else {
                        rowView = inflater.inflate(R.layout.recipe_shoplist, null);
                    }

                    // Used for both title layouts, so the header row and the plain title rows
                    // share the same label handling.
                    TextView label = (TextView) rowView.findViewById(R.id.subtitledir2);
                    try {
                        label.setText(rowTexts.get(position));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try {
                        // A true highlight gives the label the even-row color; a false one keeps
                        // the layout's own background.
                        if (rowHighlights.get(position)) {
                            label.setBackgroundColor(getResources().getColor(R.color.new_even_color));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Sample recipe titles get no options dialog, so the sample cannot
                                // be shared, deleted or opened as a recipe from here.
                                if(rowTexts.get(position) != null && ! rowTexts.get(position).contains("("+getString(R.string.sample)+")")){
                                    final Dialog dialog = new Dialog(getActivity());
                                    dialog.setCancelable(true);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.shoppinglist_options);

                                    try {
                                        BaseValues.logAnalytics("ShoppingList","Shopping list options","Language- "+BaseValues.selected_language+" Country- "+ BaseValues.simcountry, false);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    // The dialog is shown before its views are looked up; the
                                    // lookups below read views from the layout set on it.
                                    dialog.show();
                                    TextView shareView = (TextView)dialog.findViewById(R.id.Share_shopping_list);
                                    TextView deleteView = (TextView)dialog.findViewById(R.id.Delete_all_ingredients);
                                    TextView viewRecipe = (TextView)dialog.findViewById(R.id.View_recipe);
                                    TextView recipeHeader = (TextView) dialog.findViewById(R.id.recipe_options_header);

                                    recipeHeader.setText(rowTexts.get(position));
                                    // The personal list has no recipe behind it, so its options
                                    // dialog hides "view recipe".
                                    if(rowTexts.get(position) != null && rowTexts.get(position).equals(getString(R.string.personal_shoppinglist_title))){
                                        viewRecipe.setVisibility(View.GONE);
                                    }

                                    shareView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                int counterForRecipeIngredients = 1;

                                                // Collects this recipe's ingredients by stepping
                                                // forward from the row after the title until the
                                                // next title or the end of the list. For a title at
                                                // row 3 followed by ingredient rows 4-5 and a title
                                                // at row 6, rows 4 and 5 are shared as "1." and
                                                // "2.".
                                                int k = position + 1;
                                                String recipeIngredientsListForRecipe = "\n\r" +"Recipe: "+ rowTexts.get(position) + "\n\r";

                                                recipeIngredientsListForRecipe = recipeIngredientsListForRecipe + "\n\r" + getString(R.string.ingredients);

                                                // The size check comes first, so the loop also stops
                                                // cleanly at the last row of the list.
                                                while (k < rowTypes.size() && rowTypes.get(k).equals("timeText")) {

                                                    recipeIngredientsListForRecipe = recipeIngredientsListForRecipe + "\n\r" + counterForRecipeIngredients + ". " + rowTexts.get(k);

                                                    counterForRecipeIngredients = counterForRecipeIngredients + 1;
                                                    k = k + 1;
                                                }

                                                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                                sharingIntent.setType("text/plain");
                                                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.shop_list_share_text) +" "+ getString(R.string.app_name));
                                                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, recipeIngredientsListForRecipe + "\n\n\r" + getString(R.string.get_app)+ " "+ getString(R.string.share_url_with_invite) + BaseValues.referalId + "  #thecookbk");
                                                startActivity(Intent.createChooser(sharingIntent, ""));

                                                dialog.cancel();
                                                try {
                                                    BaseValues.logAnalytics("ShoppingList","Shopping list share","Language- "+BaseValues.selected_language+" Country- "+ BaseValues.simcountry, false);
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    deleteView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The options dialog is cancelled just after this
                                            // confirmation is shown, and the confirmation's
                                            // handlers still read the captured position.
                                            new AlertDialog.Builder(getActivity())
                                                    .setTitle(getString(R.string.confirm))
                                                    .setMessage(getString(R.string.delete_all_shoplist))
                                                    .setPositiveButton(getString(R.string.delete),
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                                    String recipeId = null;
                                                                    try {
                                                                        // rowFlags at a title row holds the recipe id. It is
                                                                        // read before reloadList replaces the row lists,
                                                                        // because afterwards position may refer to a
                                                                        // different row.
                                                                        recipeId = rowFlags.get(position);
                                                                        // Deletes the whole recipe by its title text, so
                                                                        // every ingredient under that title goes.
                                                                        shoppingDatabase.deleteAllComments(rowTexts.get(position));
                                                                        reloadList();
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                    try {
                                                                        // Reported with the recipe id and "1" as ingredient
                                                                        // text, and false as the added flag.
                                                                        dataHelper.sendShoppingListData(getContext(), recipeId, "1", false);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                    try {
                                                                        BaseValues.logAnalytics("ShoppingList", "Shopping list delete recipe", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            })
                                                    .setNegativeButton(getString(R.string.cancel),
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                                }
                                                            }).show();
                                            dialog.cancel();
                                        }
                                    });

                                    viewRecipe.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                dialog.cancel();

                                                // Either path opens the recipe screen with a Recipe
                                                // whose short code is the title row's recipe id and
                                                // whose name is the title.
                                                if(BaseValues.newTransition){

                                                    Bundle args = new Bundle();
                                                    Recipe recipe = new Recipe();
                                                    recipe.setShortCode(rowFlags.get(position));
                                                    recipe.setRecipeName(rowTexts.get(position));
                                                    args.putSerializable("recipe", recipe);

                                                    NavController navController = ((MainActivity)getActivity()).navController;
                                                    NavOptions.Builder builder = new NavOptions.Builder();
                                                    builder.setEnterAnim(android.R.anim.fade_in);
                                                    builder.setExitAnim(android.R.anim.fade_out);
                                                    NavOptions options = builder.build();

                                                    navController.navigate(R.id.recipeFragmentDestination, args, options);
                                                }else {
                                                    // Older path: replaces the content of
                                                    // frame_container with a new RecipeFragment. It is
                                                    // added to the back stack under the recipe title, so
                                                    // back returns to this list.
                                                    androidx.fragment.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                                    Fragment mFragment = new RecipeFragment();
                                                    try {
                                                        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    Bundle args = new Bundle();

                                                    Recipe recipe = new Recipe();
                                                    recipe.setShortCode(rowFlags.get(position));
                                                    recipe.setRecipeName(rowTexts.get(position));
                                                    args.putSerializable("recipe", recipe);

                                                     mFragment.setArguments(args);
                                                    if (((MainActivity)getActivity()).getSupportActionBar() != null) {
                                                        ((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                                    }

                                                    try {
                                                        BaseValues.logAnalytics("ShoppingList","Shopping list view recipe","Language- "+BaseValues.selected_language+" Country- "+ BaseValues.simcountry, false);
                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }

                                                    ft.replace(R.id.frame_container, mFragment);
                                                    String fragmentTitle = rowTexts.get(position);
                                                    ft.addToBackStack(fragmentTitle);
                                                    ft.commit();

                                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // Ingredient row. Its struck-through text and its tag both show the stored
                    // check state, and a tap or long press changes that state.
                    rowView = inflater.inflate(R.layout.shoppinglist_ingredients, null);
                    final TextView ingredientView = (TextView) rowView.findViewById(R.id.ingretextPOP);
                    ingredientView.setText(rowTexts.get(position));
                    // The tag tracks the visible state: "1" means unchecked and "2" means checked
                    // (struck through). A freshly inflated view has no tag, so it starts as "1"
                    // and is then set from the stored flag.
                    if(ingredientView.getTag() == null){
                        ingredientView.setTag("1");
                    }
                    // A stored "1" flag draws the row struck through and tags it "2", so a tap
                    // will uncheck it.
                    if(rowFlags.get(position).equals("1")) {
                        ingredientView.setPaintFlags(ingredientView.getPaintFlags()
                                | Paint.STRIKE_THRU_TEXT_FLAG);
                        ingredientView.setTag("2");
                    }

                    try {
                        if (rowHighlights.get(position)) {
                            ingredientView.setBackgroundColor(getResources().getColor(R.color.new_even_color));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // A long press asks for confirmation and then deletes just this ingredient
                    // from its recipe.
                    rowView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            try {
                                new AlertDialog.Builder(getActivity())
                                        .setTitle(getString(R.string.confirm))
                                        .setCancelable(true)
                                        .setMessage(getString(R.string.delete_one_shoplist))
                                        .setPositiveButton(getString(R.string.delete),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        try {
                                                            // Walks back to the nearest title row. Row 0 is
                                                            // always a title, so the walk always ends for an
                                                            // ingredient row.
                                                            int k = position - 1;
                                                            while (!rowTypes.get(k).equals("title")) {
                                                                k = k - 1;
                                                            }

                                                            // Both values are read before reloadList replaces
                                                            // the row lists.
                                                            String recipeId = rowFlags.get(k);
                                                            String ingredientText = rowTexts.get(position);
                                                            // The ingredient is found by its recipe title and
                                                            // its own text.
                                                            shoppingDatabase.deleteComment(rowTexts.get(k), ingredientText);
                                                            reloadList();

                                                            try {
                                                                dataHelper.sendShoppingListData(getContext(), recipeId, ingredientText, false);
                                                            }catch(Exception e){
                                                                e.printStackTrace();
                                                            }

                                                            try {
                                                                BaseValues.logAnalytics("ShoppingList", "Shopping list delete ingredient", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }catch (Exception e){
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                })
                                        .setNegativeButton(getString(R.string.cancel),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                    }
                                                }).show();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // Returning true consumes the long press, so lifting the finger does
                            // not also deliver the click listener below.
                            return true;
                        }
                    });

                    // A tap toggles the check state. The view, the database flag, rowFlags and
                    // uncheckedCount are all updated without a full reload.
                    rowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tag "1" means the row is unchecked now, so this tap checks it.
                            if (ingredientView.getTag().toString().equals("1")) {
                                try {
                                    int k = position - 1;
                                    while (!rowTypes.get(k).equals("title")) {
                                        k = k - 1;
                                    }

                                    ingredientView.setPaintFlags(ingredientView.getPaintFlags()
                                            | Paint.STRIKE_THRU_TEXT_FLAG);
                                    ingredientView.setTag("2");
                                    // Stores "1" for this ingredient, matched by its recipe title
                                    // and ingredient text.
                                    shoppingDatabase.updateIngredientFlag(rowTexts.get(k), rowTexts.get(position), "1");

                                    try {
                                        rowFlags.set(position, "1");
                                        // One fewer unchecked item. notifyDataSetChanged redraws
                                        // the rows so the header count shows the new number.
                                        uncheckedCount = uncheckedCount - 1;
                                        ShoppingListAdapter.this.notifyDataSetChanged();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    try {
                                        BaseValues.logAnalytics("ShoppingList", "Shopping list check ingredient", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            } else  {
                                // The same title lookup as above, then the reverse steps: remove
                                // the strike-through, set the tag back to "1" and store "0".
                                int k = position - 1;
                                while (!rowTypes.get(k).equals("title")) {
                                    k = k - 1;
                                }

                                ingredientView.setPaintFlags(ingredientView.getPaintFlags()
                                        & (~Paint.STRIKE_THRU_TEXT_FLAG));
                                ingredientView.setTag("1");

                                shoppingDatabase.updateIngredientFlag(rowTexts.get(k), rowTexts.get(position), "0");

                                try {
                                    rowFlags.set(position, "0");
                                    // One more unchecked item, so the header count rises and a
                                    // later redraw shows delete-all again.
                                    uncheckedCount = uncheckedCount + 1;
                                    ShoppingListAdapter.this.notifyDataSetChanged();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                try {
                                    BaseValues.logAnalytics("ShoppingList", "Shopping list un-check ingredient", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            return rowView;
        }
    }

    /**
     * Applies the saved language before inflating, so the layout's strings resolve in that
     * language. "lang" defaults to "en", and English skips the locale change.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            String lang = prefs.getString("lang", "en");
            Locale locale = new Locale(lang);
            if (!lang.equals("en")) {
                MainActivity.applyLocale(getActivity(), locale);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return inflater.inflate(R.layout.shopping_layout, container, false);
    }

    /**
     * Assigned in onViewCreated and reused by reloadList to attach each new adapter.
     */
    ListView listView;

    /**
     * Fragments are re-created by the framework through a public no-argument constructor.
     */
    public ShoppingList() {}

    /**
     * Hides the shared add button and closes the database object this fragment holds last. If
     * shoppingDatabase was never opened, the null call throws and is caught.
     */
    @Override
    public void onDestroy()
    {
        try {
            ((MainActivity) getActivity()).addButton.hide();
        }catch (Exception e) {
            e.printStackTrace();
        }

        try {
            shoppingDatabase.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Hides the activity's shared add button while this screen is not in front; onResume sets it
     * up again.
     */
    @Override
    public void onPause() {
        try {
            ((MainActivity) getActivity()).addButton.hide();
        }catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Each time the screen returns to the front, the add button is re-wired, the activity's two
     * bottom sheets are hidden, the title is set and the app bar is expanded without animation.
     */
    @Override
    public void onResume() {
        try {
            Log.e("onResume","shoppinglistfragment");
        }catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // The add button's listener is replaced on every resume, so it always belongs to this
            // fragment.
            setupAddButton();
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).bottomSheet.setVisibility(View.GONE);
            ((MainActivity) getActivity()).bottomSheet2.setVisibility(View.GONE);
            getActivity().setTitle(getString(R.string.shop_list_title));
        }catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).appBar.setExpanded(true, false);
        }catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }
}

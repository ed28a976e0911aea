/*
 * Shows the saved meal plans in a grid, upcoming ones first and past ones after them under a
 * shared "past" section label. onViewCreated allocates six parallel 500-slot arrays and picks a
 * BaseValues. It then loads every plan from mealplanner_SqlOperations, reorders them, copies their
 * fields into the arrays and into groupNames, and hands all of it to MealPlannerAdapter. With no
 * plans it calls showEmptyHint("mealplan") instead, which shows an empty-state layout and, for
 * English, a tutorial chip that opens a web page. onResume hides MainActivity's bottom sheets and
 * sets the title.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavOptions;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.japaneseRecipesNew.R;
import com.garrivia.chickenfree.adapters.MealPlannerAdapter;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.mealplanner_Comment;
import com.garrivia.chickenfree.Data.mealplanner_SqlOperations;

import java.util.ArrayList;
import java.util.List;

public class MealPlannerFragment extends Fragment {

    /**
     * Parallel arrays in which index i describes the same plan in each one; at 500 slots, a plan
     * at index 500 or above throws inside the copy loop and is skipped.
     */
    String[] titles, dates, groups, subtitles, images, recipeIds;
    BaseValues settings;
    GridView gridView;
    /**
     * Stays null until onViewCreated runs; a showEmptyHint call before then throws, and that
     * method's outer catch absorbs it.
     */
    RelativeLayout emptyHint = null;
    /**
     * Counts only the plans fully copied into the arrays; for example 502 plans give 500, because
     * the last two throw before the increment.
     */
    private int shownCount = 0;
    /**
     * One entry per copied plan: the section label on its first appearance, otherwise an empty
     * string.
     */
    ArrayList<String> groupNames;

    /**
     * Only "mealplan" does anything; any other caller falls through the switch, and a null caller
     * throws inside the try and is only logged.
     */
    public void showEmptyHint(String caller) {
        try {
            switch (caller) {
                case "mealplan":
                    ((ImageView) emptyHint.findViewById(R.id.favs_empty_img))
                            .setImageResource(R.drawable.meal_plan_default);
                    ((TextView) emptyHint.findViewById(R.id.favs_empty_txt))
                            .setText(R.string.mealplan_empty);
                    ((TextView) emptyHint
                            .findViewById(R.id.favs_empty_txt_message))
                            .setText(R.string.mealplan_help);
                    // Only English shows the tutorial chip; for other languages the chip keeps its
                    // layout visibility.
                    if (BaseValues.selected_language.equals("en")) {
                        emptyHint.findViewById(R.id.topchipLinearLayoutTutorial).setVisibility(
                                View.VISIBLE);

                        ((TextView) emptyHint.findViewById(R.id.topchiptextTutorial))
                                .setText(R.string.view_tutorial);

                        emptyHint.findViewById(R.id.topchipLinearLayoutTutorial).setOnClickListener(
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // With newTransition the tutorial opens through the
                                            // Navigation graph with fade animations; otherwise a
                                            // WebViewFragment is swapped in through
                                            // MainActivity.replaceFragment.
                                            if (BaseValues.newTransition) {
                                                Bundle args = new Bundle();
                                                args.putString("url", "http://stories.example/stories/meal-planner-walkthrough");
                                                args.putString("title", "Meal plan tutorial");
                                                ((MainActivity) getActivity()).navController.navigate(R.id.webViewFragmentDestination, args, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());

                                            } else {
                                                Fragment fragment = new WebViewFragment();
                                                Bundle args = new Bundle();
                                                args.putString("url", "http://stories.example/stories/meal-planner-walkthrough");
                                                fragment.setArguments(args);
                                                args.putBoolean("params", false);
                                                args.putString("title", "Tutorial");
                                                MainActivity.replaceFragment(fragment, "Tutorial",
                                                        getActivity().getSupportFragmentManager(), false);

                                            }
                                            BaseValues.logAnalytics("Tutorials", "Mealplan tutorials webview opened", BaseValues.selected_language, false);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }

                    emptyHint.setVisibility(View.VISIBLE);
                    BaseValues.logAnalytics("Tutorials", "Mealplan empty hint shown", BaseValues.selected_language, false);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_mealplanner, container,
                false);

        return v;

    }

    @Override
    public void onResume() {

        try {
            ((MainActivity) getActivity()).bottomSheet.setVisibility(View.GONE);
            ((MainActivity) getActivity()).bottomSheet2.setVisibility(View.GONE);
            getActivity().setTitle(getString(R.string.mealplanner_title));

            try {
                ((MainActivity) getActivity()).appBar.setExpanded(true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Fresh arrays on every view creation, so rows from an earlier view are not kept.
            recipeIds = new String[500];
            groups = new String[500];
            dates = new String[500];
            subtitles = new String[500];
            groupNames = new ArrayList<String>();
            images = new String[500];
            titles = new String[500];
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            // Checks the type before casting, so a host that is not a MainActivity gets a new
            // BaseValues without an exception.
            if (getActivity() instanceof MainActivity) {
                settings = ((MainActivity) getActivity()).baseValues;
            } else {

                settings = new BaseValues(getActivity(), null, null);

            }
        } catch (Exception e) {
            try {
                settings = new BaseValues(getActivity(), null, null);
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
        }

        try {
            ProgressWheel progress = (ProgressWheel) view
                    .findViewById(R.id.progress_wheel);

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            emptyHint = (RelativeLayout) view.findViewById(R.id.emptyHint);
            // Hidden until the load below finds no plans.
            emptyHint.setVisibility(View.GONE);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            gridView = (GridView) view.findViewById(R.id.mainListView);

            try {

                mealplanner_SqlOperations rStore = new mealplanner_SqlOperations(getActivity());
                rStore.open();
                shownCount = 0;
                List<mealplanner_Comment> allReminders = rStore.getAllMealPlans();
                List<mealplanner_Comment> allReminders2 = new ArrayList<mealplanner_Comment>();
                int j = allReminders.size();
                // A single timestamp is used for every comparison, so all plans are judged against
                // the same moment.
                final long nowT = System.currentTimeMillis();

                ArrayList<Integer> positions = new ArrayList<Integer>();

                // Splits the plans by date while keeping their order within each group; for
                // example A(past), B(future), C(past) becomes B, A, C.
                for (int i = 0; i < j; i++) {

                    // Only plans strictly before now count as past; a plan timed exactly now stays
                    // with the upcoming ones.
                    if (nowT > allReminders.get(i).getActualDate().getTime()) {
                        // The past label serves both as the section name in groupNames and as the
                        // marker tested when subtitles are filled.
                        allReminders.get(i).setDate_display(getString(R.string.new_past_reminders));

                        positions.add(i);
                        Log.e("mealplan", "old");
                    } else {
                        Log.e("mealplan", "latest");
                        allReminders2.add(allReminders.get(i));
                    }

                }

                // Past reminders are listed after the upcoming ones
                try {
                    for (int i = 0; i < positions.size(); i++) {
                        allReminders2.add(allReminders.get(positions.get(i)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                allReminders = allReminders2;

                // Counts past plans, so the adapter can be told how many upcoming plans come
                // first.
                int oldRecipes = 0;
                for (int i = 0; i < allReminders.size(); i++) {
                    try {
                        titles[i] = allReminders.get(i).getName();
                        dates[i] = allReminders.get(i).getDate();
                        groups[i] = allReminders.get(i).getPlan();
                        recipeIds[i] = allReminders.get(i).getCode();
                        images[i] = allReminders.get(i).getImg();
                        subtitles[i] = allReminders.get(i).getTime();
                        // If getDate_display throws, for example on a null section, the catch leaves
                        // the reminder's own subtitle in place.
                        try {
                            if (allReminders.get(i).getDate_display()
                                    .equals(getString(R.string.new_past_reminders))) {
                                subtitles[i] = getString(R.string.new_past_reminders);
                                oldRecipes++;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Each section name is added only once; repeats get an empty entry
                        try {
                            // contains() is checked before the add, so for example sections Today,
                            // Today, Past give Today, "", Past.
                            groupNames.add(groupNames
                                    .contains(allReminders.get(i).getDate_display()) ? ""
                                    : allReminders.get(i).getDate_display());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        shownCount++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Reached only when nothing above threw outside the per-plan catches; an earlier
                // failure skips the close.
                rStore.close();
                try {
                    BaseValues.logAnalytics("MealPlanner", "View mealplans",
                            "number of plans= " + allReminders.size(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With no plans, no adapter is set and the empty hint is shown instead.
                if (allReminders.size() == 0) {

                    showEmptyHint("mealplan");
                    return;
                }


                // The argument before the NavController is the number of upcoming reminders; for
                // example, 5 reminders with 2 past gives 3. The arrays go to the adapter's slots of
                // the same meaning (images to its urls, recipe codes to its codes, plan names to its
                // meal names); the dates array fills its unused menuTypes slot.
                MealPlannerAdapter mealPlanAdapter = new MealPlannerAdapter(getActivity(), 1, groups,
                        titles, images, recipeIds, settings, allReminders.size(),
                        getActivity(), groups, subtitles, dates,
                        (MainActivity) getActivity(), groupNames, shownCount,
                        allReminders.size() - oldRecipes, ((MainActivity) getActivity()).navController);

                // The grid gets the adapter only after every plan has been copied into the arrays.
                gridView.setAdapter(mealPlanAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

/*
 * Lets the user schedule one recipe into the meal planner. The view shows the recipe's name, a
 * meal spinner, a date picker and a 24-hour time picker. The save button formats the chosen date
 * and time, writes one plan row through the meal planner store, logs the event, shows a
 * confirmation and goes back.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.mealplanner_SqlOperations;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.japaneseRecipesNew.R;

import java.util.Locale;

/**
 * Schedules the recipe of arg "recipe" into the meal planner: the user picks the meal, the day
 * and the time, and the plan is written through mealplanner_SqlOperations.insert_mealplan.
 */
public class AddToMealPlannerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screen_add_mealplanner, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The argument must hold a Recipe; its name, code and picture URL are what the saved plan
        // carries.
        final Recipe recipe = (Recipe) getArguments().getSerializable("recipe");
        try {
            getActivity().setTitle(BaseValues.sheduleMealTitle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ((TextView) view.findViewById(R.id.mealplan_recipe_name)).setText(recipe.getRecipeName());
        final Spinner meal = view.findViewById(R.id.mealplan_meal);
        final DatePicker datePicker = view.findViewById(R.id.mealplan_date);
        final TimePicker timePicker = view.findViewById(R.id.mealplan_time);
        timePicker.setIs24HourView(true);
        view.findViewById(R.id.mealplan_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Date as dd-MM-yyyy and time as HH:mm.
                    String date = String.format(Locale.US, "%02d-%02d-%04d", datePicker.getDayOfMonth(), datePicker.getMonth() + 1, datePicker.getYear());
                    String time = String.format(Locale.US, "%02d:%02d", timePicker.getHour(), timePicker.getMinute());
                    mealplanner_SqlOperations sqlOperations = new mealplanner_SqlOperations(getActivity());
                    // open must come before insert_mealplan, and close follows right after the
                    // single insert.
                    sqlOperations.open();
                    // Values go in the order insert_mealplan takes them: meal name, recipe name,
                    // recipe code, date, time and picture URL.
                    sqlOperations.insert_mealplan(meal.getSelectedItem().toString(), recipe.getRecipeName(), recipe.getShortCode(), date, time, recipe.getImgUrl());
                    sqlOperations.close();
                    // Analytics errors are caught on their own, so they cannot stop the
                    // confirmation and the return.
                    try {
                        BaseValues.logAnalytics("Recipe interactions", "Meal Plan added", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Toast.makeText(getActivity(), getString(R.string.mealplanner_title) + ": " + meal.getSelectedItem() + " " + date + " " + time, Toast.LENGTH_SHORT).show();
                    // The screen is left only after the insert and the toast. An exception
                    // anywhere earlier keeps the user on this screen, and the error is only
                    // printed.
                    getActivity().onBackPressed();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}

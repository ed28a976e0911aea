/*
 * Lists the diet plans saved as JSON in the app's shared preferences, with an empty-state view
 * when none can be read. onViewCreated looks up a navigation controller and MainActivity's
 * BaseValues, then reads the saved text. It turns that text into DietItem objects with readDiets
 * and gives the list, BaseValues and controller to DietAdapter.
 */
package com.garrivia.chickenfree.Diet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Diet.exercise.DietAdapter;
import com.garrivia.japaneseRecipesNew.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The diet tab: the diet plans that OnBoardingMainActivity stored in prefs "dietListJson", shown
 * through DietAdapter.
 */
public class DietListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screen_diet_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If both lookups fail, navController stays null, and baseValues likewise stays null when
        // the cast fails. DietAdapter receives them as they are.
        NavController navController = null;
        try {
            navController = NavHostFragment.findNavController(this);
        } catch (Exception ex) {
            // Opened outside the tabs' navigation hosts: MainActivity's controller is used.
            try {
                navController = ((MainActivity) getActivity()).navController;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        BaseValues baseValues = null;
        try {
            baseValues = ((MainActivity) getActivity()).baseValues;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            getActivity().setTitle(getString(R.string.diet_plans));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A missing key yields a blank string, and readDiets returns an empty list for it, so only
        // the empty view shows.
        ArrayList<DietItem> diets = readDiets(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("dietListJson", ""));
        RecyclerView recyclerView = view.findViewById(R.id.diet_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new DietAdapter(getActivity(), diets, baseValues, navController));
        // The empty view and the list depend on the same parsed list, so a text that parses to no
        // plans shows the empty view.
        view.findViewById(R.id.diet_empty).setVisibility(diets.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The stored answer is a JSON array of plans, or an object holding it under "diets".
     */
    static ArrayList<DietItem> readDiets(String json) {
        // Any parse error ends reading and keeps the plans read so far. For example, if the third
        // array element is not an object, the first two plans are returned.
        ArrayList<DietItem> diets = new ArrayList<>();
        try {
            if (json == null || json.trim().isEmpty()) {
                return diets;
            }
            // Text starting with "[" is read as the array itself. Any other text must be an object
            // holding the array under "diets", such as {"diets":[...]}; otherwise nothing is read.
            JSONArray array = json.trim().startsWith("[") ? new JSONArray(json) : new JSONObject(json).getJSONArray("diets");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // optString gives an empty string for a missing key, so a plan lacking, for
                // example, "image" is still added, with an empty image.
                diets.add(new DietItem(item.optString("name"), item.optString("description"), item.optString("keyword"),
                        item.optString("image"), item.optString("appname"), item.optString("dbname")));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return diets;
    }
}

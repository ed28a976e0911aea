/*
 * Sends the user on to the premium page through the host activity. It first applies the stored
 * language and inflates a layout. Then onViewCreated pops the back stack and passes the premium
 * route to MainActivity.handleDeepLink. Its lifecycle hooks hide the activity's two bottom sheets
 * and refresh the options menu. Each call that casts to MainActivity is wrapped in a try block, so
 * a different host only logs a stack trace.
 */
package com.garrivia.chickenfree.MainFragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.japaneseRecipesNew.R;

import java.util.Locale;

public class InAppFragment extends Fragment {

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // If reading the preferences or applying the locale throws, the error is only logged
            // and the layout still inflates in the current configuration.
            SharedPreferences prefs= getActivity().getSharedPreferences(getActivity().getPackageName(),getActivity().MODE_PRIVATE);
            String lang=prefs.getString("lang", "en");
            Locale locale = new Locale(lang);
            if(!lang.equals("en"))
            MainActivity.applyLocale(getActivity(), locale);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored language is applied before inflating, so the layout's strings resolve in that
        // language. "en" is the default and skips the call, which leaves the current configuration
        // as it is.
        rootView = inflater.inflate(R.layout.new_inapp_purchase_layout, container, false);
        return rootView;


    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page asks the activity to rebuild its options menu, so it can be redrawn for
        // whichever page comes next.
        try {
            ((MainActivity) getActivity()).invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        try {
            ((MainActivity) getActivity()).bottomSheet.setVisibility(View.GONE);
            ((MainActivity) getActivity()).bottomSheet2.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ((MainActivity) getActivity()).invalidateOptionsMenu();
            ((MainActivity) getActivity()).invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Here super.onResume runs after the host's views are hidden and the menu is invalidated,
        // not before.
        super.onResume();
    }


    @Override
    public void onStart() {
        super.onStart();

        // The activity's two hideable views are hidden in both onStart and onResume, so they stay
        // gone however the fragment is brought back.
        try {
            ((MainActivity) getActivity()).bottomSheet.setVisibility(View.GONE);
            ((MainActivity) getActivity()).bottomSheet2.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ((MainActivity) getActivity()).invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState){
        super.onViewCreated(v, savedInstanceState);
        try {
            // The fragment pops the back stack and then hands the premium route, the premium title
            // and the host's navController to handleDeepLink.
            getActivity().getSupportFragmentManager().popBackStack();
            ((MainActivity) getActivity()).handleDeepLink("app-host.example/premium", getString(R.string.premium_title), false, ((MainActivity) getActivity()).navController);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

/*
 * Asks the user whether they enjoy the app and routes the answer. Yes logs the choice, shows a
 * toast and opens the app's store listing by package name. No logs the choice and hands a feedback
 * link to the host activity's deep-link handler. Both buttons log the selected language, and
 * analytics errors are caught separately so they never block what follows.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.japaneseRecipesNew.R;

/**
 * The gated review (deep link gatedreview): a user who enjoys the app is sent to the store
 * listing to review it, any other user to the feedback page.
 */
public class GatedReviewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screen_gated_review, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            getActivity().setTitle(BaseValues.reviewTitle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        view.findViewById(R.id.gated_review_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    BaseValues.logAnalytics("Gated review", "enjoying", BaseValues.selected_language, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Toast.makeText(getActivity(), getString(R.string.review_on_play), Toast.LENGTH_LONG).show();
                try {
                    // The market: scheme needs an installed store app. When no activity handles
                    // it, startActivity throws ActivityNotFoundException, and the web listing for
                    // the same package name opens instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                }
            }
        });
        view.findViewById(R.id.gated_review_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    BaseValues.logAnalytics("Gated review", "feedback", BaseValues.selected_language, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Any failure in the lookup, the MainActivity cast or the deep-link call is
                // printed and leaves the user on this screen.
                try {
                    NavController navController = null;
                    try {
                        // The fragment's own NavController is preferred. If that lookup throws,
                        // the activity's navController field is used instead.
                        navController = NavHostFragment.findNavController(GatedReviewFragment.this);
                    } catch (Exception ex) {
                        navController = ((MainActivity) getActivity()).navController;
                    }
                    ((MainActivity) getActivity()).handleDeepLink("https://recipeapp.example/feedback", BaseValues.feedbackTitle, false, navController);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}

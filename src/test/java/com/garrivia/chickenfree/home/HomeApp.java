package com.garrivia.chickenfree.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.AppLauncher;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.HomeFragment;
import com.garrivia.japaneseRecipesNew.R;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app as the home tests drive it: a later launch (onboarding done, language chosen) with the
 * stand-in server, and the views and texts of the current screen.
 */
class HomeApp {

    final AppLauncher launcher = new AppLauncher();
    final Context app = RuntimeEnvironment.getApplication();

    SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /** Launches the app as a user who went through onboarding and chose English. */
    MainActivity launchLater() throws Exception {
        prefs().edit().putBoolean("appOpened", true).putString("lang", "en").commit();
        // a new process of the app, whatever an earlier test left in the static state
        BaseValues.mNewAppLoad = true;
        HomeFragment.dataLoaded = false;
        launcher.launch(0);
        // the feed is shown once the category rows show their recipes
        launcher.runUntil(() -> launcher.current() instanceof MainActivity && !texts(R.id.cattitletext3).isEmpty(), 20000);
        return main();
    }

    MainActivity main() {
        return (MainActivity) launcher.current();
    }

    /** The texts of the shown views with this id on the current screen, in screen order. */
    List<String> texts(int id) {
        return texts(launcher.current().getWindow().getDecorView(), id);
    }

    /** The texts of the shown text views under the view (a dialog's, a row's), in screen order. */
    List<String> textsIn(View root) {
        return texts(root, View.NO_ID);
    }

    /** The recipe grid on the screen (a category's, a search's), or null. */
    View grid() {
        List<View> grids = views(R.id.recycler_grid);
        return grids.isEmpty() ? null : grids.get(grids.size() - 1);
    }

    /** The shown views with this id on the current screen, in screen order. */
    List<View> views(int id) {
        return views(launcher.current().getWindow().getDecorView(), id);
    }

    /** The shown views with this id under the view, in screen order. */
    List<View> views(View root, int id) {
        List<View> views = new ArrayList<>();
        collect(root, id, views);
        return views;
    }

    /** The texts of the shown views with this id under the view, in screen order. */
    List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : views(root, id)) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** The shown view with this id inside the shown item that holds the text (a row, a card). */
    View inItemWith(String text, int textId, int id) {
        for (View item : views(textId)) {
            if (((TextView) item).getText().toString().equals(text)) {
                for (View parent = item; parent != null; parent = parent.getParent() instanceof View ? (View) parent.getParent() : null) {
                    View found = parent.findViewById(id);
                    if (found != null && found.isShown()) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    private static void collect(View view, int id, List<View> views) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (id == View.NO_ID || view.getId() == id) {
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, views);
            }
        }
    }
}

package com.garrivia.chickenfree.lists;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.AppLauncher;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The app as the lists tests drive it: a later launch (onboarding done, English) with the
 * stand-in server, MainActivity on screen, and the app's own deep links opened from the tab that
 * shows, the way the app's fragments open them.
 */
class ListsApp {

    final AppLauncher launcher = new AppLauncher();
    final Context app = RuntimeEnvironment.getApplication();
    MainActivity main;

    ListsApp start(boolean server) throws Exception {
        if (server) {
            startServer();
        } else {
            prefs().edit().putBoolean("testServer", true).commit();
        }
        prefs().edit().putBoolean("appOpened", true).putString("lang", "en").commit();
        launcher.launch(100);
        if (!launcher.runUntil(() -> launcher.current() instanceof MainActivity, 15000)) {
            throw new AssertionError("MainActivity did not start: " + launcher.current());
        }
        main = (MainActivity) launcher.current();
        launcher.run(1500);
        closeDialogs();
        return this;
    }

    /** Starts the stand-in server; other test runs on this machine may hold its port a while. */
    void startServer() throws Exception {
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            try {
                launcher.withServer();
                return;
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    void stop() {
        launcher.stopServer();
    }

    void closeDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /** The navigation host of the tab on screen. */
    NavHostFragment host() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NavHostFragment && f.isResumed()) {
                return (NavHostFragment) f;
            }
        }
        throw new AssertionError("no tab on screen");
    }

    NavController nav() {
        return host().getNavController();
    }

    /** The screen on top of the tab on screen. */
    Fragment screen() {
        return host().getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Opens the app's own link as a fragment of the tab would, then lets the app run. */
    void open(String path, String title, long millis) throws Exception {
        main.handleDeepLink("https://recipeapp.example/" + path, title, false, nav());
        launcher.run(millis);
    }

    boolean shows(String text) {
        return launcher.screenTexts().contains(text);
    }

    boolean waitFor(String text, long millis) throws Exception {
        return launcher.runUntil(() -> shows(text), millis);
    }

    /** The visible view showing exactly this text, in the activity or an open dialog. */
    View find(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View v = find(dialog.getWindow().getDecorView(), text);
            if (v != null) {
                return v;
            }
        }
        View v = find(main.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no view shows \"" + text + "\" in " + launcher.screenTexts());
        }
        return v;
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the screen on top with this id, scrolling its list until one shows. */
    View scrollTo(int listId, int viewId) throws Exception {
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) all(screen().getView(), listId).get(0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            List<View> found = all(list, viewId);
            if (!found.isEmpty()) {
                return found.get(0);
            }
            list.scrollToPosition(i);
            launcher.run(100);
        }
        throw new AssertionError("no such view in the list");
    }

    /** Presses a button of the alert dialog on screen and lets the app run. */
    void press(int which, long millis) throws Exception {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        launcher.run(millis);
    }

    /** All views of the tree whose id is the given one. */
    static List<View> all(View view, int id) {
        List<View> list = new ArrayList<>();
        collect(view, id, list);
        return list;
    }

    private static void collect(View view, int id, List<View> list) {
        if (view.getId() == id) {
            list.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, list);
            }
        }
    }
}

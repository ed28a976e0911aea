/*
 * Robolectric tests of the toolbar search box in MainActivity, each starting from an app launched
 * with the local server. The search helper types a query into the EditText found inside
 * R.id.searchView and fires the keyboard's search action; results then show in the grid from
 * HomeApp.grid, headed by the query as its category_name. The suggestion list is taken as the
 * child at index 1 of the field's grandparent, and the microphone as the field's next sibling, so
 * these helpers depend on that layout.
 */
package com.garrivia.chickenfree.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.japaneseRecipesNew.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The search box in the toolbar: suggestions from the history and the server's keywords, the grid
 * of matching recipes, the empty result, and voice search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "h2400dp")
public class SearchTest {

    private final HomeApp home = new HomeApp();

    @Before
    public void setUp() throws Exception {
        // Every test starts from an app already launched with the server, so the feed and the
        // server's keywords can load before the test acts.
        home.launcher.withServer();
        home.launchLater();
    }

    @After
    public void tearDown() {
        home.launcher.stopServer();
    }

    @Test
    public void submittingAQueryListsTheMatchingRecipes() throws Exception {
        search("egg");
        // The grid fills asynchronously; waiting until it holds at least one dish name avoids
        // comparing a half-filled list.
        assertTrue(home.launcher.runUntil(() -> home.grid() != null && !home.texts(home.grid(), R.id.dishname).isEmpty(), 10000));
        // Comparing whole lists makes both which recipes match egg and their order part of the
        // check.
        assertEquals(Arrays.asList("Egg Drop Soup", "Chicken and Egg Rice Bowl", "Egg Fried Rice", "Chicken Ramen"),
                home.texts(home.grid(), R.id.dishname));
        // A single category_name text, the query itself, heads the results.
        assertEquals(Arrays.asList("egg"), home.texts(home.grid(), R.id.category_name));
    }

    @Test
    public void aQueryWithNoMatchShowsTheGridWithoutRecipes() throws Exception {
        search("pizza");
        // With no dishes there is nothing to wait for, so the wait is on the heading equalling the
        // query; 500 ms more then gives late rows a chance to appear before checking that none
        // did.
        assertTrue(home.launcher.runUntil(() -> home.grid() != null && home.texts(home.grid(), R.id.category_name).equals(Arrays.asList("pizza")), 10000));
        home.launcher.run(500);
        assertEquals(Collections.emptyList(), home.texts(home.grid(), R.id.dishname));
    }

    @Test
    public void typingShowsTheHistoryThenTheKeywordSuggestions() throws Exception {
        // The server's keywords (its words and recipe names) reach the box after the feed.
        assertTrue(home.launcher.runUntil(() -> suggestions().getAdapter() != null, 10000));
        // Submitting fried rice puts it in the history, which is why it leads the suggestions
        // checked below.
        search("fried rice");
        home.launcher.run(1000);

        field().performClick();
        field().setText("fri");
        home.launcher.run(300);
        // The history entry comes before the two recipe names; fri matches Fried and Stir-fried,
        // so matching ignores case and is not limited to the start of a name.
        assertEquals(Arrays.asList("fried rice", "Egg Fried Rice", "Stir-fried Udon"), home.textsIn(suggestions()));

        // With a search saved, a later start turns the search tip off.
        home.prefs().edit().putInt("total_appload", 5).commit();
        home.main().finish();
        // With total_appload at 5 and a search in the history, the new launch is expected to store
        // showSearchTip as false.
        home.launchLater();
        assertTrue(home.launcher.runUntil(() -> !home.prefs().getBoolean("showSearchTip", true), 10000));
    }

    @Test
    public void theRecognizersResultOpensTheWebSearchPage() throws Exception {
        MainActivity main = home.main();
        // The microphone is the sibling right after the edit field within the field's parent.
        View mic = ((ViewGroup) field().getParent()).getChildAt(((ViewGroup) field().getParent()).indexOfChild(field()) + 1);
        mic.performClick();
        // The click must start an activity for result; the shadow records it so the test can
        // answer it.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());

        // The device's recognizer answers as Android delivers it: the heard texts, best first.
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("miso soup", "miso shop")));
        // Delivers the heard texts to the activity as the recognizer's successful result for that
        // request.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, heard);
        // Only the first text is used: the page URL carries q=miso+soup with the space
        // form-encoded as a plus, and anything may follow the ampersand.
        assertTrue(home.launcher.runUntil(() -> home.launcher.current() != main && page() != null
                && page().startsWith("file:///android_asset/play/searchStandalone.html?q=miso+soup&"), 10000));
    }

    private EditText field() {
        // The first EditText in depth-first order inside the first searchView is taken as the box.
        return findField(home.views(R.id.searchView).get(0));
    }

    /**
     * Depth-first search returning the first EditText met, or null when the tree has none.
     */
    private static EditText findField(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findField(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private RecyclerView suggestions() {
        // Two levels up from the field is the column whose second child is cast to the suggestion
        // list; a ClassCastException here means that layout moved.
        ViewGroup column = (ViewGroup) field().getParent().getParent();
        return (RecyclerView) column.getChildAt(1);
    }

    /** Types the query into the search box and submits it with the keyboard's search key. */
    private void search(String query) throws Exception {
        EditText field = field();
        field.performClick();
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // 300 ms lets the submitted search start before callers wait on its results.
        home.launcher.run(300);
    }

    private String page() {
        // Returns the URL of the first view with id webView_main, or null when there is none,
        // which the polling callers treat as not yet open.
        for (View view : home.views(R.id.webView_main)) {
            return ((WebView) view).getUrl();
        }
        return null;
    }
}

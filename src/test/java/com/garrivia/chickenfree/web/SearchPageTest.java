/*
 * Exercises the search tab. Before each test the app fetches and stores its search keywords, and
 * setup waits until the search database holds some. openSearchTab clicks the bottom button and
 * waits for a SearchFragment with a view anywhere in the fragment tree. The tests then check the
 * bundled search.html load, one chip per stored term, navigation to the grid destination with a
 * Category named after the tapped term, and the hidden terms area when the store is emptied.
 */
package com.garrivia.chickenfree.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.japaneseRecipesNew.OtherFragments.SearchFragment;
import com.garrivia.japaneseRecipesNew.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The search tab's page (SearchFragment): the bundled search page and the stored search terms. */
@RunWith(RobolectricTestRunner.class)
public class SearchPageTest {

    private final MainScreen screen = new MainScreen();

    /**
     * The terms as read once after setup; the chips are compared against this snapshot and its
     * order.
     */
    private ArrayList<String> stored;

    @Before
    public void start() throws Exception {
        screen.start();
        // The search terms the app fetches from the server and stores.
        screen.main.loadSearchKeywords();
        // runUntil polls terms() until the store is non-empty, with 10000 as the wait limit.
        screen.launcher.runUntil(() -> !terms().isEmpty(), 10000);
        stored = terms();
    }

    /**
     * Opens the database for reading before each query, so this can be called on every poll.
     */
    private ArrayList<String> terms() {
        screen.main.baseValues.db_sqlite_operations_search.openReadable();
        return screen.main.baseValues.db_sqlite_operations_search.getSearchKeywords();
    }

    @After
    public void stop() {
        screen.stop();
    }

    private SearchFragment openSearchTab() throws Exception {
        screen.main.findViewById(R.id.servings_button_layout).performClick();
        // Waits up to 3000 for the fragment to have a view, then runs 300 more so its web page and
        // chips are in place before the lookups.
        screen.launcher.runUntil(() -> find(screen.main.getSupportFragmentManager()) != null, 3000);
        screen.launcher.run(300);
        SearchFragment search = find(screen.main.getSupportFragmentManager());
        assertNotNull("the search tab shows the search page", search);
        return search;
    }

    /**
     * Depth-first search: each fragment is checked, then its child manager, so a SearchFragment
     * nested in a NavHostFragment is found. Fragments without a view are skipped, and null comes
     * back when none matches.
     */
    private static SearchFragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof SearchFragment && f.getView() != null) {
                return (SearchFragment) f;
            }
            SearchFragment inner = find(f.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void searchTabLoadsTheBundledPageAndAStoredTermOpensItsSearch() throws Exception {
        // At least two terms are needed because the second chip is tapped.
        assertTrue(stored.size() > 1);
        SearchFragment search = openSearchTab();
        View page = search.getView();

        WebView webView = page.findViewById(R.id.webView_main);
        // The bundled page gets the app's URL parameters appended directly to its path.
        assertEquals("file:///android_asset/search/search.html" + screen.main.baseValues.getUrlParameters(), shadowOf(webView).getLastLoadedUrl());

        ViewGroup chips = page.findViewById(R.id.flexibox);
        assertEquals(View.VISIBLE, chips.getVisibility());
        assertEquals(stored.size(), chips.getChildCount());
        View second = chips.getChildAt(1);
        assertEquals(stored.get(1), ((TextView) second.findViewById(R.id.topchiptext)).getText().toString());

        second.performClick();
        screen.launcher.run(300);
        NavController tab = NavHostFragment.findNavController(search);
        assertEquals(R.id.gridFragmentDestination, tab.getCurrentDestination().getId());
        // The grid destination receives the tapped term as the serializable category argument.
        Category category = (Category) tab.getBackStackEntry(R.id.gridFragmentDestination).getArguments().getSerializable("category");
        assertEquals(stored.get(1), category.getName());
    }

    @Test
    public void withNoStoredTermsTheTermsAreaIsHidden() throws Exception {
        // No keyword fetch may store terms again after they are deleted.
        screen.launcher.stopServer();
        // The 500 run lets work from the stopped server settle before the delete.
        screen.launcher.run(500);
        screen.main.baseValues.db_sqlite_operations_search.deleteAllSearchKeywords();
        View page = openSearchTab().getView();
        assertEquals(View.GONE, page.findViewById(R.id.flexibox).getVisibility());
        // The category_name view is hidden along with the chips.
        assertEquals(View.GONE, page.findViewById(R.id.category_name).getVisibility());
    }
}

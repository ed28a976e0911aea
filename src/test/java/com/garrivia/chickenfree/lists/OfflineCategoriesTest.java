/*
 * Drives the app under Robolectric through keeping a category for offline use. A category is
 * downloaded either from its grid or through the makeoffline route. It is then found on the
 * offline list, opened with no network, or deleted from there. Each test gets a ListsApp started
 * in setUp and stopped in tearDown. goOffline stops the app and clears the active network, so
 * anything opened after it has to come from what the download stored. The last test checks that a
 * download asked for while offline stores nothing.
 */
package com.garrivia.chickenfree.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.OtherFragments.OfflineCategoriesFragment;
import com.garrivia.japaneseRecipesNew.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Categories kept for offline use: download, the offline list, opening without the server, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OfflineCategoriesTest {

    private ListsApp app;

    @Before
    public void setUp() throws Exception {
        app = new ListsApp().start(true);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Opens the category's grid as the home feed does and taps its download button. */
    private void downloadFromGrid(String dbname, String name) throws Exception {
        Category category = new Category();
        category.setDbname(dbname);
        category.setName(name);
        Bundle args = new Bundle();
        args.putSerializable("category", category);
        args.putString("type", "category");
        app.nav().navigate(R.id.gridFragmentDestination, args);
        // Waits up to 8000 ms for three things: the grid fragment is current, its recycler has
        // been laid out (no longer dirty), and at least one download button exists. Only then does
        // the click below have a view to hit.
        app.launcher.runUntil(() -> app.screen() instanceof GridFragment && !app.screen().getView().findViewById(R.id.recycler_grid).isDirty()
                && ListsApp.all(app.screen().getView(), R.id.download_button_layout).size() > 0, 8000);
        // The first download button found is the one tapped.
        ListsApp.all(app.screen().getView(), R.id.download_button_layout).get(0).performClick();
    }

    private void goOffline() {
        app.stop();
        // app.stop() runs first; clearing the active network info through the Robolectric shadow
        // then makes ConnectivityManager report no connection.
        ConnectivityManager manager = (ConnectivityManager) app.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    private GridView openOfflineList() throws Exception {
        app.open("viewofflinecats", "", 800);
        assertTrue(app.screen() instanceof OfflineCategoriesFragment);
        return app.screen().getView().findViewById(R.id.mainListView);
    }

    @Test
    public void aDownloadedCategoryOpensWithoutTheServer() throws Exception {
        downloadFromGrid("soups", "Soups");
        // The screen texts are the failure message, so a missing confirmation shows what was on
        // screen at the time.
        assertTrue(app.launcher.screenTexts().toString(), app.waitFor("Soups " + app.main.getString(R.string.downloaded), 8000));
        app.launcher.run(1000);

        GridView list = openOfflineList();
        assertEquals(1, list.getAdapter().getCount());
        // The offline list shows the category name in capitals, hence SOUPS rather than Soups.
        assertTrue(app.launcher.screenTexts().toString(), app.shows("SOUPS"));

        // Going offline only after the list is open means the grid opened below can only be filled
        // from the downloaded copy.
        goOffline();
        list.getChildAt(0).findViewById(R.id.grid_card).performClick();
        app.launcher.run(1500);
        assertTrue(String.valueOf(app.screen()), app.screen() instanceof GridFragment);
        assertTrue(app.launcher.screenTexts().toString(), app.shows("Miso Soup with Tofu") && app.shows("Egg Drop Soup"));
    }

    @Test
    public void longPressDeletesTheOfflineCategory() throws Exception {
        // The makeoffline route starts the same download without going through a grid.
        app.open("makeoffline/soups", "Soups", 0);
        app.waitFor("Soups " + app.main.getString(R.string.downloaded), 8000);
        GridView list = openOfflineList();

        list.getChildAt(0).findViewById(R.id.grid_card).performLongClick();
        app.launcher.run(300);
        // Confirms the delete dialog that the long press opened.
        app.press(DialogInterface.BUTTON_POSITIVE, 1000);

        assertTrue(app.screen() instanceof OfflineCategoriesFragment);
        assertTrue(app.launcher.screenTexts().toString(), app.shows(app.main.getString(R.string.no_offline)));
        // The logs database is opened readable before it is queried.
        app.main.baseValues.db_sqlite_operations_logs.openReadable();
        assertEquals(0, app.main.baseValues.db_sqlite_operations_logs.selectALLOfflineCats().size());
    }

    @Test
    public void offlineADownloadAsksToGoOnline() throws Exception {
        goOffline();
        app.open("makeoffline/soups", "Soups", 0);

        // Only 3000 ms here, as no download has to finish before the prompt shows.
        assertTrue(app.launcher.screenTexts().toString(), app.waitFor(app.main.getString(R.string.go_online_to_download), 3000));
        app.main.baseValues.db_sqlite_operations_logs.openReadable();
        assertEquals(0, app.main.baseValues.db_sqlite_operations_logs.selectALLOfflineCats().size());
    }
}

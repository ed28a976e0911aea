/*
 * Drives the developer options screen through four of its controls: the test-server switch, the
 * SIM country dialog, clearing the image disk cache and the recent-pushes list. Each test starts
 * the launcher's server and opens settings through SettingsTest.Screen. It then navigates the
 * settings tab's controller straight to the developer destination and waits for DeveloperFragment
 * to have a view, which it keeps in options. Assertions read back preferences, BaseValues fields
 * and helpers, the image loader's disk cache and Robolectric's latest dialog. So
 * openDeveloperOptions must run before anything touches options.
 */
package com.garrivia.chickenfree.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrivia.chickenfree.AppLauncher;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.OtherFragments.DeveloperFragment;
import com.garrivia.japaneseRecipesNew.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

/**
 * Developer options (DeveloperFragment). The settings screen opens them for an allowed signed-in
 * account after the version taps (SettingsTest covers the signed-out case); these tests open the
 * destination that the gate opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DeveloperOptionsTest {

    /**
     * JUnit builds a new instance for every test, so each test gets its own launcher and its own
     * server, and tearDown stops that server.
     */
    private final AppLauncher launcher = new AppLauncher();
    private final SettingsTest.Screen screen = new SettingsTest.Screen(launcher);
    /**
     * Root view of DeveloperFragment, set only by openDeveloperOptions and null until then.
     */
    private View options;

    @After
    public void tearDown() {
        launcher.stopServer();
    }

    /**
     * Skips the version-tap gate by navigating the settings controller directly. The wait re-finds
     * the fragment on each pass, because the fragment and its view appear only after the
     * navigation has run. The test fails if no view appears within 5000 ms.
     */
    private void openDeveloperOptions() throws Exception {
        launcher.withServer();
        screen.open();
        screen.settingsNav().navigate(R.id.developerFragmentDestination);
        assertTrue(launcher.runUntil(() -> {
            DeveloperFragment fragment = SettingsTest.Screen.find(launcher.current(), DeveloperFragment.class);
            options = fragment == null ? null : fragment.getView();
            return options != null;
        }, 5000));
    }

    /** The test-server switch: shows the stored state and flips it, and the app's requests follow. */
    @Test
    public void testServerToggleFlipsWhereRequestsGo() throws Exception {
        openDeveloperOptions();
        TextView state = options.findViewById(R.id.testserver_on);
        // The label starts at ON, and each of the two clicks below flips both the label and the
        // stored testServer flag.
        assertEquals("ON", state.getText().toString());
        String url = "https://host.example/path?type=home";

        options.findViewById(R.id.testserver).performClick();
        assertEquals("OFF", state.getText().toString());
        // The getBoolean default is the opposite of the expected value, so a missing key makes the
        // assertion fail instead of passing on the default.
        assertFalse(SettingsTest.Screen.prefs().getBoolean("testServer", true));
        // With the switch off, serverUrl returns the URL unchanged.
        assertEquals(url, BaseValues.serverUrl(url));

        options.findViewById(R.id.testserver).performClick();
        assertEquals("ON", state.getText().toString());
        assertTrue(SettingsTest.Screen.prefs().getBoolean("testServer", false));
        assertEquals("http://127.0.0.1:" + BaseValues.TEST_SERVER_PORT + "/path?type=home", BaseValues.serverUrl(url));
    }

    /** SIM country: only a two-letter code is taken; it is stored and goes out with the requests. */
    @Test
    public void simCountryTakesTwoLetterCodesOnly() throws Exception {
        openDeveloperOptions();
        assertEquals(BaseValues.cookBkId, ((TextView) options.findViewById(R.id._IDValue)).getText().toString());
        TextView value = options.findViewById(R.id.changeSimCountryValue);
        // Kept so the test can show that a rejected code leaves BaseValues.simcountry as it was.
        String before = BaseValues.simcountry;

        options.findViewById(R.id.changeSimCountry).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.editText_import);
        // Three letters: the confirm card leaves the dialog open and the country unchanged.
        code.setText("usa");
        dialog.findViewById(R.id.card_view).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(before, BaseValues.simcountry);

        // Two letters are accepted: the dialog closes, and the code reaches the simcountry101
        // preference, the on-screen value and the parameters built by append_UrlParameters.
        code.setText("jp");
        dialog.findViewById(R.id.card_view).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("jp", SettingsTest.Screen.prefs().getString("simcountry101", ""));
        assertEquals("jp", value.getText().toString());
        assertTrue(screen.main.baseValues.append_UrlParameters().contains("&country=jp"));
    }

    /** Clear cache empties the image disk cache. */
    @Test
    public void clearCacheEmptiesTheImageCache() throws Exception {
        openDeveloperOptions();
        String image = "http://127.0.0.1:" + BaseValues.TEST_SERVER_PORT + "/?img=cached";
        // Writes three bytes into the disk cache under a loopback image URL, so the test depends
        // on no download; the assert checks that the file was written.
        ImageLoader.getInstance().getDiskCache().save(image, new ByteArrayInputStream(new byte[]{1, 2, 3}), null);
        assertTrue(ImageLoader.getInstance().getDiskCache().get(image).exists());

        options.findViewById(R.id.Clearcache).performClick();
        // After clearing, the entry counts as gone whether get returns null or a file that no
        // longer exists.
        assertFalse(ImageLoader.getInstance().getDiskCache().get(image) != null
                && ImageLoader.getInstance().getDiskCache().get(image).exists());
    }

    /** Recent pushes: a placeholder before any push, then the pushes shown; a tap opens one. */
    @Test
    public void recentPushesListThePushesShown() throws Exception {
        openDeveloperOptions();
        options.findViewById(R.id.recentPushes).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView_ingredients);
        // With no pushes stored, the adapter still holds exactly one row, the placeholder text.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Dummy - No push recieved yet.", rowText(list, 0));
        // Dismissed so that the next getLatestDialog call returns the dialog opened after the
        // insert, not this one.
        ShadowDialog.getLatestDialog().dismiss();

        // Inserts straight into the app's database helper. Reopening the dialog then lists this
        // single message instead of the placeholder.
        screen.main.baseValues.db_sqlite_operations_others.insertPushMessage("Try miso soup45", "https://recipeapp.example/recipe/miso1");
        options.findViewById(R.id.recentPushes).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        list = dialog.findViewById(R.id.listView_ingredients);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Try miso soup45", rowText(list, 0));

        // Builds a fresh row view and clicks it. The click closes the dialog, and after 300 ms of
        // running the settings tab shows the recipe destination.
        list.getAdapter().getView(0, null, list).performClick();
        assertFalse(dialog.isShowing());
        launcher.run(300);
        assertEquals(R.id.recipeFragmentDestination, screen.destination());
    }

    /**
     * Gets the row at position from the adapter with no recycled view and reads the text view
     * inside it.
     */
    private static String rowText(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.ingretextPOP)).getText().toString();
    }
}

/*
 * Robolectric tests of how MainActivity keeps the home feed across launches. Each test launches
 * once with the local server so the English feed is stored, then stops or changes the server and
 * relaunches. The relaunch helper finishes the current MainActivity and waits for a new instance,
 * so every assertion reads a fresh activity's views. The changed feed is set through the
 * standin.data system property, which tearDown clears along with stopping the server.
 */
package com.garrivia.chickenfree.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import com.garrivia.japaneseRecipesNew.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The home feed is kept per language and version: a later launch without the server shows the
 * kept feed, a newer version of the server's feed replaces it, and with no connection and no
 * feed kept for the language the no-connection dialog comes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "h2400dp")
public class HomeFeedTest {

    /**
     * JUnit creates a new test object for each test method, so every test gets its own HomeApp.
     */
    private final HomeApp home = new HomeApp();

    @After
    public void tearDown() {
        home.launcher.stopServer();
        // System properties are JVM-wide, so the changed feed path set in the second test is
        // cleared here rather than carried into later tests of the same run.
        System.clearProperty("standin.data");
    }

    @Test
    public void laterLaunchWithoutTheServerShowsTheKeptFeed() throws Exception {
        home.launcher.withServer();
        // This first launch with the server is what stores the English feed that the later offline
        // relaunch must show.
        home.launchLater();
        assertTrue(home.texts(R.id.cattitletext1).contains("Miso Soup with Tofu"));
        // With the server stopped before the relaunch, any feed shown afterwards can only come
        // from what was kept.
        home.launcher.stopServer();

        relaunch();
        // The kept feed appears after the activity starts, so runUntil polls for up to 10000 ms;
        // the headings check then confirms that whole categories came back, not just one title.
        assertTrue(home.launcher.runUntil(() -> home.texts(R.id.cattitletext1).contains("Miso Soup with Tofu"), 10000));
        assertTrue(home.texts(R.id.catHeading).containsAll(java.util.Arrays.asList("Soups", "Rice Dishes", "Noodles")));
    }

    @Test
    public void newerFeedOfTheServerReplacesTheKeptOne() throws Exception {
        home.launcher.withServer();
        home.launchLater();
        home.launcher.stopServer();
        DB_Sqlite_Operations store = new DB_Sqlite_Operations(home.app);
        // The version stored by the first launch; after the relaunch the test waits for the stored
        // en version to differ from it.
        String keptVersion = store.selectCurrentVersion("en");
        // The server's feed changes: a new recipe takes the first place of a category.
        String data = new String(Files.readAllBytes(Paths.get("stubs/standin/data.json")), StandardCharsets.UTF_8);
        File changed = File.createTempFile("standin", ".json");
        changed.deleteOnExit();
        // Renaming the first recipe and changing its code from miso1 to miso2 gives a server feed
        // that differs from the kept one in exactly the place the final assertions read.
        Files.write(changed.toPath(), data.replace("\"Miso Soup with Tofu\"", "\"Miso Soup with Clams\"").replace("\"miso1\"", "\"miso2\"")
                .getBytes(StandardCharsets.UTF_8));
        // The property is set before withServer starts the server again on the next line.
        System.setProperty("standin.data", changed.getPath());
        home.launcher.withServer();

        relaunch();
        // Waiting for the stored en version to change shows the newer feed was saved, not only
        // displayed.
        assertTrue(home.launcher.runUntil(() -> !keptVersion.equals(store.selectCurrentVersion("en")), 10000));
        home.launcher.run(1000);
        home.launcher.stopServer();
        // This second relaunch runs without the server, so seeing the clams title proves the
        // replacement was kept, and the tofu title must be gone.
        relaunch();
        assertTrue(home.launcher.runUntil(() -> home.texts(R.id.cattitletext1).contains("Miso Soup with Clams"), 10000));
        assertFalse(home.texts(R.id.cattitletext1).contains("Miso Soup with Tofu"));
    }

    @Test
    public void noConnectionAndNoKeptFeedOfTheLanguageShowsTheNoConnectionDialog() throws Exception {
        home.launcher.withServer();
        home.launchLater();
        home.launcher.stopServer();
        // Offline, in a language whose feed was never kept (only the English one is).
        home.prefs().edit().putString("lang", "ja").commit();
        ConnectivityManager connectivity = home.app.getSystemService(ConnectivityManager.class);
        // Clearing the active network info through the Robolectric shadow makes the device report
        // no connection, on top of the stopped server.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        relaunch();
        assertTrue(home.launcher.runUntil(() -> noConnectionDialog() != null, 10000));
        // The first-title views must stay empty, so the English feed kept earlier does not show
        // behind the dialog.
        assertTrue(home.texts(R.id.cattitletext1).isEmpty());
    }

    /** The user leaves the app and starts it again. */
    private void relaunch() throws Exception {
        // Kept so the wait below can tell the new activity apart from the finished one.
        MainActivity before = home.main();
        before.finish();
        home.launcher.launch(0);
        // The result of this wait is ignored; each caller follows with its own timed assertion.
        home.launcher.runUntil(() -> home.launcher.current() instanceof MainActivity && home.launcher.current() != before, 10000);
    }

    private Dialog noConnectionDialog() {
        // Scans the dialogs Robolectric recorded as shown and returns the first one still showing
        // whose views contain the no_connection string, or null, which the caller keeps polling
        // for.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && home.textsIn(dialog.getWindow().getDecorView()).contains(home.app.getString(R.string.no_connection))) {
                return dialog;
            }
        }
        return null;
    }
}

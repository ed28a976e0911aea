/*
 * Launches the main activity as a fresh start and checks what it puts up first. With no language
 * stored it offers the language choice filled from the server and restarts in the chosen one. With
 * English stored it shows the server's flash message dialog. A flash message tapped once is not
 * shown on the next launch, and one already in the store lets the next message, which has an
 * in-app target, come instead. launchMain and mainAfter wait for a new MainActivity instance, and
 * flashOf ties a dialog to the activity showing it.
 */
package com.garrivia.chickenfree.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.AppLauncher;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.japaneseRecipesNew.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** What the main screen asks or tells at its start: the language of a first run, the flash message. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartMessagesTest {

    private static final String FLASH = "Welcome to the cookbook: pick a category to start.";
    private static final String FAVOURITES_FLASH = "Your favourite recipes are kept in one place.";

    private final Context app = RuntimeEnvironment.getApplication();
    private final AppLauncher launcher = new AppLauncher();
    /**
     * The default locale is captured here and put back in stop, as a chosen language can change
     * it.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void start() throws Exception {
        launcher.withServer();
        // Only appOpened is set; without lang the first test gets the language screen, while the
        // other tests store en themselves.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("appOpened", true).commit();
    }

    @After
    public void stop() {
        launcher.stopServer();
        Locale.setDefault(locale);
    }

    @Test
    public void aFirstRunAsksTheLanguageAndStartsAgainInTheChosenOne() throws Exception {
        MainActivity main = launchMain();
        // The group must hold both server languages before the test reads them.
        assertTrue("the language screen comes, filled from the server", launcher.runUntil(() ->
                main.navController.getCurrentDestination().getId() == R.id.languageFragmentDestination
                        && main.findViewById(R.id.radioGroup1) != null
                        && ((RadioGroup) main.findViewById(R.id.radioGroup1)).getChildCount() == 2, 20000));
        RadioGroup languages = main.findViewById(R.id.radioGroup1);
        assertEquals("English", ((TextView) languages.getChildAt(0)).getText().toString());
        assertEquals("日本語", ((TextView) languages.getChildAt(1)).getText().toString());

        ((RadioButton) languages.findViewWithTag("ja")).setChecked(true);
        // card_view confirms the choice, after which a new main activity starts; mainAfter waits
        // for it.
        main.findViewById(R.id.card_view).performClick();
        MainActivity again = mainAfter(main);
        assertEquals("ja", app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("lang", null));
        // The new activity's configuration carries the chosen locale.
        assertEquals("ja", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void theFlashMessageComesUntilItIsTappedAndNotAfter() throws Exception {
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("lang", "en").commit();
        MainActivity main = launchMain();
        assertTrue("the server's flash message is shown", launcher.runUntil(() -> flashOf(main, FLASH) != null, 20000));
        // Tapping the flash button is what the next launch must remember.
        flashOf(main, FLASH).findViewById(R.id.flashButton).performClick();

        MainActivity again = launchMain();
        // Waiting for imageTask to finish and then two more seconds gives a flash message time to
        // appear before its absence is asserted.
        assertTrue(launcher.runUntil(() -> again.imageTask.getStatus() == AsyncTask.Status.FINISHED, 20000));
        launcher.run(2000);
        assertNull("a message seen is not shown again", flashOf(again, FLASH));
    }

    @Test
    public void aFlashMessageWithAnInAppTargetOpensThatScreenOnTap() throws Exception {
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("lang", "en").commit();
        // Storing FLASH beforehand makes the app pass over it and show the following message,
        // which targets favourites.
        new BaseValues(app, null, null).db_sqlite_operations_others.insertSplashMessage(FLASH);
        MainActivity main = launchMain();
        assertTrue("the next message, with the favourites target", launcher.runUntil(() -> flashOf(main, FAVOURITES_FLASH) != null, 20000));
        flashOf(main, FAVOURITES_FLASH).findViewById(R.id.flashButton).performClick();

        assertTrue(launcher.runUntil(() -> main.navController.getCurrentDestination().getId() == R.id.gridFragmentDestination, 5000));
        // The grid was opened as the favourites list.
        assertEquals("favourites", main.navController.getBackStackEntry(R.id.gridFragmentDestination).getArguments().getString("type"));
    }

    /** Launches the app as a new process would and waits for the main screen to show its tab. */
    private MainActivity launchMain() throws Exception {
        // The current main activity, if any, is noted so mainAfter waits for a different one.
        MainActivity before = launcher.current() instanceof MainActivity ? (MainActivity) launcher.current() : null;
        // mNewAppLoad is static and lives on between launches in the same test process, so it is
        // set again before each one.
        BaseValues.mNewAppLoad = true;
        launcher.launch(0);
        return mainAfter(before);
    }

    /** Waits for a main screen other than the given one to show its tab. */
    private MainActivity mainAfter(MainActivity before) throws Exception {
        assertTrue(launcher.runUntil(() -> launcher.current() instanceof MainActivity && launcher.current() != before
                && ((MainActivity) launcher.current()).navController != null, 20000));
        return (MainActivity) launcher.current();
    }

    /** The flash message dialog with the given text shown over the given screen, if any. */
    private static Dialog flashOf(MainActivity main, String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.textFlash);
            Context owner = dialog.getContext();
            // A dialog's context may wrap the activity, so base contexts are unwrapped until main
            // or a non-wrapper is reached.
            while (owner instanceof ContextWrapper && owner != main) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // The owner test skips dialogs of an earlier activity that are still in the shown
            // list.
            if (dialog.isShowing() && owner == main && text != null && message.equals(text.getText().toString())) {
                return dialog;
            }
        }
        return null;
    }
}

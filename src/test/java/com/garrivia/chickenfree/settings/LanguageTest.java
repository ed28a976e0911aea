/*
 * Checks the language screen opened from the settings tab under three server answers: the usual
 * list, a single language, and no answer at all. Each test opens settings through
 * SettingsTest.Screen, taps the language entry and polls the RadioGroup inside LanguageFragment.
 * languageCount returns -1 while that fragment or its view is missing. A pick is confirmed through
 * the card view, after which the tests expect the lang and languageset preferences, the old
 * MainActivity finishing and a new one starting in that locale. serveLanguages points the
 * standin.data system property at a rewritten data file, and tearDown clears that property as well
 * as stopping the server.
 */
package com.garrivia.chickenfree.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.AppLauncher;
import com.garrivia.chickenfree.MainFragments.LanguageFragment;
import com.garrivia.japaneseRecipesNew.R;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The language screen (LanguageFragment) opened from settings. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LanguageTest {

    private final AppLauncher launcher = new AppLauncher();
    private final SettingsTest.Screen screen = new SettingsTest.Screen(launcher);

    @After
    public void tearDown() {
        launcher.stopServer();
        // System properties last for the whole JVM, so this keeps a file written by serveLanguages
        // from reaching later tests.
        System.clearProperty("standin.data");
    }

    /** The server's languages as a list; picking one stores it and restarts the app in it. */
    @Test
    public void pickingALanguageStoresItAndRestartsInIt() throws Exception {
        launcher.withServer();
        screen.open();
        screen.tap(R.id.changelanguage);
        // Waits until at least one button exists; -1 (no view yet) and 0 (view but empty list)
        // both keep the wait going.
        assertTrue(launcher.runUntil(() -> languageCount() > 0, 10000));
        RadioGroup group = languageButtons();
        assertEquals(2, group.getChildCount());
        assertEquals("English", ((RadioButton) group.getChildAt(0)).getText().toString());
        assertEquals("日本語", ((RadioButton) group.getChildAt(1)).getText().toString());
        // Screen.open stores lang as en before launch, and the English button is the one expected
        // to be checked.
        assertEquals("the stored language starts checked", group.getChildAt(0).getId(), group.getCheckedRadioButtonId());

        // Held before the pick so the restart can be recognised as a different MainActivity
        // instance.
        MainActivity before = screen.main;
        group.getChildAt(1).performClick();
        // The card view click confirms whichever button is checked.
        language().getView().findViewById(R.id.card_view).performClick();

        assertEquals("ja", SettingsTest.Screen.prefs().getString("lang", ""));
        assertEquals("the language that analytics and the widget read", "ja", SettingsTest.Screen.prefs().getString("languageset", ""));
        // isFinishing is already true right after the click, while the new activity can take
        // longer to appear, hence the wait that follows.
        assertTrue(before.isFinishing());
        assertTrue(launcher.runUntil(() -> launcher.current() instanceof MainActivity && launcher.current() != before, 10000));
        assertEquals("ja", launcher.current().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /** With one language only, the screen applies it at once and restarts. */
    @Test
    public void oneLanguageOnlyIsAppliedAtOnce() throws Exception {
        // Set before withServer starts the server, with a list that holds ja only.
        serveLanguages("[{\"code\":\"ja\",\"name\":\"日本語\"}]");
        launcher.withServer();
        screen.open();
        MainActivity before = screen.main;
        screen.tap(R.id.changelanguage);
        // Nothing is tapped on the language screen here: with one language, the screen stores ja
        // itself, sets nolanguages and restarts.
        assertTrue(launcher.runUntil(() -> "ja".equals(SettingsTest.Screen.prefs().getString("lang", "")), 10000));
        assertTrue(SettingsTest.Screen.prefs().getBoolean("nolanguages", false));
        assertTrue(launcher.runUntil(() -> launcher.current() instanceof MainActivity && launcher.current() != before, 10000));
    }

    /** No answer from the server: the no-connection dialog; retry loads the list once it answers. */
    @Test
    public void serverFailureOffersRetry() throws Exception {
        launcher.withServer();
        screen.open();
        // Stopped only after settings is shown, so the launch succeeds but the language request
        // gets no answer.
        launcher.stopServer();
        screen.tap(R.id.changelanguage);
        assertTrue(launcher.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        // The fragment's view exists but holds no buttons, so the count is 0 rather than -1.
        assertEquals(0, languageCount());

        // The server is started again before Retry, so the repeated request is answered, both
        // languages load and the dialog closes.
        launcher.withServer();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(launcher.runUntil(() -> languageCount() == 2, 10000));
        assertFalse(dialog.isShowing());
    }

    private LanguageFragment language() {
        return SettingsTest.Screen.find(launcher.current(), LanguageFragment.class);
    }

    /** The language list on screen; null while the language screen is not shown. */
    private RadioGroup languageButtons() {
        LanguageFragment fragment = language();
        // Null both when no LanguageFragment is found and when it has no view yet.
        return fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(R.id.radioGroup1);
    }

    private int languageCount() {
        RadioGroup group = languageButtons();
        return group == null ? -1 : group.getChildCount();
    }

    /** Serves the stand-in's data with the given languages instead of its own. */
    private static void serveLanguages(String languages) throws Exception {
        // Reads the default data file relative to the working directory, replaces only its
        // languages array and keeps every other key.
        String text = new String(Files.readAllBytes(Paths.get("stubs/standin/data.json")), StandardCharsets.UTF_8);
        JsonObject data = JsonParser.parseString(text).getAsJsonObject();
        data.add("languages", JsonParser.parseString(languages).getAsJsonArray());
        // The temp file is deleted when the JVM exits, not at the end of the test.
        File file = File.createTempFile("standin-languages", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.data", file.getPath());
    }
}

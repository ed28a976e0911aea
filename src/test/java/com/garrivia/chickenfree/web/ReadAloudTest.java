/*
 * Checks the read-aloud links against Robolectric's shadow TextToSpeech. Each test starts a
 * MainScreen, reports the engine's initialisation as successful and opens an article page. It then
 * taps or opens speak, speakwithcallback and stopspeak links, and reads back what the shadow
 * engine spoke and which javascript: URL the page received. The screen is stopped after every
 * test.
 */
package com.garrivia.chickenfree.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Read aloud: the page's speak, speakwithcallback and stopspeak links drive the app's TextToSpeech. */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {

    private final MainScreen screen = new MainScreen();
    private ShadowTextToSpeech speech;

    @Before
    public void start() throws Exception {
        screen.start();
        // The engine must exist before shadowOf can wrap it, and every test's assertions read this
        // one shadow.
        assertTrue("the app starts its speech engine", screen.main.textToSpeech != null);
        speech = shadowOf(screen.main.textToSpeech);
        // The engine answers once it is bound, as on a device.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Each test acts from an opened page, so taps land in the in-app web view.
        screen.open("https://recipeapp.example/openurl/https://pages.example/article.html", "Article");
    }

    @After
    public void stop() {
        screen.stop();
    }

    @Test
    public void pageHasTextReadAloudAndHearsWhenItIsDone() throws Exception {
        screen.tap("https://recipeapp.example/speakwithcallback/Boil%20the%20water");
        assertEquals("Boil the water", speech.getLastSpokenText());

        // Running 200 lets the completion reach the page, which is told through a javascript: URL.
        screen.launcher.run(200);
        assertEquals("javascript:onSpeechDone()", screen.loadedUrl());

        screen.tap("https://recipeapp.example/stopspeak");
        assertTrue(speech.isStopped());
    }

    @Test
    public void speakLinkFromOutsideThePageIsReadToo() throws Exception {
        screen.open("cookbook://app/speak/Stir%20gently", "");
        assertEquals("Stir gently", speech.getLastSpokenText());
        assertFalse(speech.isStopped());
    }

    @Test
    public void speakWithCallbackWithoutTextTellsThePageItFailed() throws Exception {
        // An empty text after the path gives the failure callback instead of speech.
        screen.tap("https://recipeapp.example/speakwithcallback/");
        screen.idle();
        assertEquals("javascript:onSpeakFailed()", screen.loadedUrl());
        // Nothing was spoken, so the shadow's last spoken text stays null.
        assertEquals(null, speech.getLastSpokenText());
    }
}

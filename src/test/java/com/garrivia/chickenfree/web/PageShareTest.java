/*
 * Checks the app-handled links that a web page can tap to share, using MainScreen to start the app
 * and open a page through an openurl deep link. Each test taps a share, short-link or screenshot
 * link and inspects the intent the app started. Setup registers one app that accepts plain-text
 * ACTION_SEND, which makes it the chooser's target.
 */
package com.garrivia.chickenfree.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;

import java.net.URLEncoder;

/** Sharing from a page: to a named app, through the chooser, a short link, a screenshot. */
@RunWith(RobolectricTestRunner.class)
public class PageShareTest {

    private final MainScreen screen = new MainScreen();

    @Before
    public void start() throws Exception {
        // A device with one app that takes shared text.
        ResolveInfo notes = new ResolveInfo();
        notes.activityInfo = new ActivityInfo();
        notes.activityInfo.packageName = "org.notes.example";
        notes.activityInfo.name = "org.notes.example.ShareActivity";
        notes.nonLocalizedLabel = "Notes";
        // This notes app is the only match the package manager returns for plain-text sends, and
        // the chooser test expects its package as the target.
        shadowOf(screen.app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), notes);
        screen.start();
        screen.open("https://recipeapp.example/openurl/https://pages.example/recipe.html", "Recipe");
        // Takes one pending started intent left over from setup, so each test's started() returns
        // the intent its own tap produced.
        screen.started();
    }

    @After
    public void stop() {
        screen.stop();
    }

    @Test
    public void shareLinkSendsTheTextToTheAppItNames() {
        // The path is share/<app>/<text>: the percent-encoded text arrives decoded as "Try this
        // miso soup", and the intent is aimed at the package for the named app.
        screen.tap("https://recipeapp.example/share/whatsapp/Try%20this%20miso%20soup");
        Intent share = screen.started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("Try this miso soup", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareWithoutAKnownAppOffersTheDevicesShareTargets() {
        // "all" names no known app, so the app builds a chooser; text with literal spaces passes
        // through unchanged.
        screen.tap("https://recipeapp.example/share/all/Try this miso soup");
        Intent chooser = screen.started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.notes.example", target.getComponent().getPackageName());
        assertEquals("Try this miso soup", target.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shortLinkReachesThePageAndGoesWithTheNextShare() throws Exception {
        screen.tap("https://recipeapp.example/generateshortlink/" + URLEncoder.encode("https://pages.example/recipe/r1", "UTF-8"));
        screen.idle();
        // The app answers the page by loading a javascript: URL; the substring removes the
        // onShortLinkCreated(' prefix and the two closing characters ') to leave just the link.
        String call = screen.loadedUrl();
        assertTrue(call, call.startsWith("javascript:onShortLinkCreated('https://") && call.endsWith("')"));
        String shortLink = call.substring("javascript:onShortLinkCreated('".length(), call.length() - 2);

        screen.tap("https://recipeapp.example/newshare/" + URLEncoder.encode("{\"text\":\"Look at this\"}", "UTF-8"));
        Intent chooser = screen.started();
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The newshare JSON's text and the short link from the previous step are joined by a
        // newline, so the link is kept for the next share.
        assertEquals("Look at this\n" + shortLink, target.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void screenshotShareSendsThePageAsAnImage() {
        // The page as laid out on the screen, and the device's picture store.
        screen.webView().setRight(360);
        screen.webView().setBottom(640);
        ShadowContentResolver pictures = shadowOf(screen.main.getContentResolver());
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        pictures.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), stored);

        screen.tap("https://recipeapp.example/screenshotshare");
        Intent chooser = screen.started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // A non-empty stream shows the screenshot was written to the same Uri that the share
        // intent carries.
        assertTrue(stored.size() > 0);
    }
}

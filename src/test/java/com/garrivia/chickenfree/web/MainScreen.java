package com.garrivia.chickenfree.web;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.AppLauncher;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.japaneseRecipesNew.R;

import org.robolectric.RuntimeEnvironment;

/**
 * The app on its main screen (a later launch, stand-in server on), with the moves the web page
 * tests make: links routed by the app, taps on links of the shown page, what the page was sent.
 */
class MainScreen {

    final AppLauncher launcher = new AppLauncher();
    final Context app = RuntimeEnvironment.getApplication();
    MainActivity main;

    MainActivity start() throws Exception {
        launcher.withServer();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("appOpened", true).putString("lang", "en").commit();
        launcher.launch(0);
        assertTrue("the main screen comes up with its tab's navigation", launcher.runUntil(() ->
                launcher.current() instanceof MainActivity && ((MainActivity) launcher.current()).navController != null, 20000));
        main = (MainActivity) launcher.current();
        return main;
    }

    void stop() {
        launcher.stopServer();
    }

    /** A link handed to the app's router, as a launch with that link or a tap in the app does. */
    void open(String link, String title) throws Exception {
        main.handleDeepLink(link, title, false, main.navController);
        launcher.run(300);
    }

    WebViewFragment page() {
        return main.webViewFragment;
    }

    WebView webView() {
        return page().getView().findViewById(R.id.webView_main);
    }

    String loadedUrl() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    /**
     * A tap on a link of the shown page: the page's web client takes it, or the page loads it and
     * the web view keeps it in its history, as a real one does.
     */
    void tap(String url) {
        WebView webView = webView();
        if (!shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url)) {
            if (webView.copyBackForwardList().getSize() == 0) {
                shadowOf(webView).pushEntryToHistory(webView.getUrl());
            }
            shadowOf(webView).pushEntryToHistory(url);
            webView.loadUrl(url);
            idle();
        }
    }

    /** Runs what the main thread has queued, without the launcher taking the started intents. */
    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next intent the app started (the launcher's run takes them, so look before it runs). */
    Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    int destination() {
        return main.navController.getCurrentDestination().getId();
    }
}

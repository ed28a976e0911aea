package com.garrivia.chickenfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.RecipeServer;

/**
 * Runs the app under Robolectric the way Android would: the stand-in server on, the launcher
 * activity of the manifest started with the app's Application, and every activity that the app
 * starts brought up in its turn while the main looper and the app's background work run.
 */
public class AppLauncher {

    public static final long STEP_MILLIS = 50;

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<? extends Activity> current;
    private RecipeServer server;

    public AppLauncher() {
        // As in a new app process: the snackbar queue is a process-wide singleton, and the
        // timeouts that would end a snackbar of an earlier test went with that test's looper.
        try {
            java.lang.reflect.Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                    .getDeclaredField("snackbarManager");
            snackbars.setAccessible(true);
            snackbars.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the stand-in server and turns on the setting that sends the app's requests to it. */
    public AppLauncher withServer() throws Exception {
        server = RecipeServer.start(com.garrivia.chickenfree.Data.BaseValues.TEST_SERVER_PORT);
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("testServer", true).commit();
        return this;
    }

    public void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Launches the app from the manifest's launcher activity and lets it run. */
    public Activity launch(long millis) throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent, millis);
    }

    /** Starts the activity the intent names and lets the app run for the given time. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent, long millis) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        bringUp(Robolectric.buildActivity(cls, intent));
        return run(millis);
    }

    /** Lets the app run: the main looper, background tasks and the activities the app starts. */
    public Activity run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next, 0);
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        return current();
    }

    /** Lets the app run until the condition holds, or the time is up; answers whether it held. */
    public boolean runUntil(java.util.function.BooleanSupplier condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            run(STEP_MILLIS);
        }
        return true;
    }

    public Activity current() {
        return current == null ? null : current.get();
    }

    /** Presses back on the current activity as the system would, then lets the app run. */
    public Activity back(long millis) throws Exception {
        current().onBackPressed();
        return run(millis);
    }

    /** Follows a link of the page shown in the current activity's web view, as a tap on it would. */
    public Activity followLink(int webViewId, String url, long millis) throws Exception {
        WebView webView = current().findViewById(webViewId);
        if (!shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url)) {
            webView.loadUrl(url);
        }
        return run(millis);
    }

    private void bringUp(ActivityController<? extends Activity> next) {
        ActivityController<? extends Activity> previous = current;
        current = next;
        if (previous != null && !previous.get().isDestroyed()) {
            previous.pause();
        }
        next.setup();
        if (previous != null && !previous.get().isDestroyed()) {
            previous.stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        }
    }

    /** The texts a user sees on the current activity: its visible views, then an open dialog. */
    public List<String> screenTexts() {
        List<String> texts = new ArrayList<>();
        collect(current().getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            texts.add("[dialog]");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            ShadowWebView web = Shadow.extract(view);
            String url = web instanceof PageWebView ? ((PageWebView) web).page : ((WebView) view).getUrl();
            if (url != null) {
                texts.add("[web page] " + url);
            }
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Robolectric's WebView keeps only the last URL it was given, a script call included; with
     * this shadow (@Config(shadows = ...)) the page that shows is kept too.
     */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        String page;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            if (!url.startsWith("javascript:")) {
                page = url;
            }
            super.loadUrl(url);
        }
    }
}

package com.garrivia.chickenfree;

import android.app.Activity;

import com.garrivia.japaneseRecipesNew.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's start command: starts the stand-in server and runs the app under Robolectric from
 * its launcher activity, a first launch and then a later one, printing what the screen shows. The
 * screen is a tall phone's, so that the whole home feed is laid out and printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp", shadows = AppLauncher.PageWebView.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        AppLauncher launcher = new AppLauncher().withServer();
        try {
            show("First launch", launcher.launch(3000), launcher);
            show("Get started", launcher.followLink(R.id.webView, "https://recipeapp.example/onboarding/done", 8000), launcher);
            show("Later launch", launcher.launch(8000), launcher);
        } finally {
            launcher.stopServer();
        }
    }

    private static void show(String title, Activity activity, AppLauncher launcher) {
        System.out.println("== " + title + ": " + activity.getClass().getSimpleName());
        for (String text : launcher.screenTexts()) {
            System.out.println("   " + text);
        }
    }
}

/*
 * Follows two routes to the premium offers under Robolectric. In the first, a launch reads a
 * stored config flag, schedules a daily alarm that posts an offer notification, and shows
 * PremiumOneTime on the app's second open. In the second, navigating to the in-app banner
 * destination hands off to OnBoardingMainActivity showing the premium web page. setUp marks the
 * first-run pages as done for both tests, and only the banner test starts the launcher's server.
 */
package com.garrivia.chickenfree.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.aravind.onetimepurchase.PremiumOneTime;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.AppLauncher;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.garrivia.chickenfree.onboarding_activity.oneTime.sendNotification;
import com.garrivia.japaneseRecipesNew.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The offers: the one-time premium offer that MainActivity schedules for the second open (with its
 * daily reminder), and the in-app banner screen (InAppFragment) that leads to the premium page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OffersTest {

    /**
     * Robolectric's application, used for the preferences and for the alarm and notification
     * system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;
    private AppLauncher launcher;

    @Before
    public void setUp() {
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putBoolean("appOpened", true).putString("lang", "en").commit();
        // No server is started here. The banner test turns it on itself.
        launcher = new AppLauncher();
    }

    @After
    public void tearDown() {
        // Called even in the test that never started a server.
        launcher.stopServer();
    }

    @Test
    public void oneTimeOfferOpensOnTheSecondOpenAndClosesIntoTheApp() throws Exception {
        // The config an earlier start stored asks for the introductory offer. No server answers
        // here, so no new config replaces it.
        prefs.edit().putBoolean("testServer", true).putBoolean("introductoryshow", true).commit();

        launcher.launch(300);
        // appOpenedtime counts opens of the app. Reaching 1 marks the first open as handled, by
        // which time the reminder alarm is set.
        assertTrue(launcher.runUntil(() -> prefs.getInt("appOpenedtime", 0) == 1, 10000));
        assertTrue(launcher.current() instanceof MainActivity);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm must repeat daily and target the sendNotification receiver.
        ShadowAlarmManager.ScheduledAlarm reminder = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, reminder.getIntervalMs());
        assertEquals(sendNotification.class.getName(),
                shadowOf(reminder.operation).getSavedIntent().getComponent().getClassName());

        // The daily reminder posts the offer, which opens the app from the notification.
        shadowOf(alarms).fireAlarm(reminder);
        launcher.run(100);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fired alarm posted at least one notification. Its content intent is the one opened
        // next.
        Notification offer = shadowOf(notifications).getAllNotifications().get(0);
        Intent open = shadowOf(offer.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The extra key is checked exactly as the app spells it.
        assertTrue(open.getBooleanExtra("fromOneTimeNotifiacation", false));

        launcher.launch(300);
        assertTrue(launcher.runUntil(() -> launcher.current() instanceof PremiumOneTime, 10000));
        // The second launch raises the count to 2, and that open shows PremiumOneTime.
        assertEquals(2, prefs.getInt("appOpenedtime", 0));

        // Leaving the offer unpaid goes on to the app.
        launcher.back(300);
        assertTrue(launcher.runUntil(() -> launcher.current() instanceof MainActivity, 8000));
        // Leaving the offer unpaid keeps BaseValues.premium off.
        assertFalse(BaseValues.premium);
    }

    @Test
    public void inAppBannerScreenOpensThePremiumPage() throws Exception {
        launcher.withServer();
        launcher.launch(300);
        assertTrue(launcher.runUntil(() -> launcher.current() instanceof MainActivity
                && ((MainActivity) launcher.current()).navController != null, 8000));
        launcher.run(500);
        MainActivity main = (MainActivity) launcher.current();
        Bundle args = new Bundle();
        // These arguments mark the navigation as coming from the banner.
        args.putString("from", "IAP Banner");
        args.putString("key", "banner");
        main.navController.navigate(R.id.iapFragmentDestination, args);
        assertTrue(launcher.runUntil(() -> launcher.current() instanceof OnBoardingMainActivity, 5000));
        // The premium screen is reached with the same extra that a card tap passes.
        assertEquals("fromCardView", launcher.current().getIntent().getStringExtra("fromCardView"));
        assertNotNull(launcher.current().findViewById(R.id.webView));
    }
}

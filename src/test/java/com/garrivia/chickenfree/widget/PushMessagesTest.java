/*
 * Feeds RemoteMessage data bundles straight into a GCMIntentService created by Robolectric. The
 * outcome is checked on the shadow NotificationManager, the shadow AlarmManager, the app's
 * preferences and its database. deliver builds each bundle from alternating keys and values, calls
 * onMessageReceived and idles the main looper before any assertion. Immediate pushes are expected
 * as notification 112; scheduled ones as an alarm for NotificationPublisher that shows 107 when
 * fired. Each test starts as an opened English app with the local server running, and the server
 * is stopped afterwards.
 */
package com.garrivia.chickenfree.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.os.Looper;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Activities.SplashScreen;
import com.garrivia.chickenfree.AppLauncher;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.japaneseRecipesNew.GCMIntentService;
import com.garrivia.japaneseRecipesNew.NotificationPublisher;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/** Push messages, handed to the app's messaging service (GCMIntentService) as Firebase would. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PushMessagesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppLauncher launcher = new AppLauncher();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Kept as fields so every test and pushAlarms read the same managers.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private GCMIntentService service;

    @Before
    public void setUp() throws Exception {
        prefs().edit().putBoolean("appOpened", true).putString("lang", "en").commit();
        launcher.withServer();
        // setupService creates the service and runs onCreate, so it is ready to take messages.
        service = Robolectric.setupService(GCMIntentService.class);
    }

    @After
    public void stopServer() {
        launcher.stopServer();
    }

    /** An immediate push shows its notification; a tap opens the app at the push's deep link. */
    @Test
    public void immediatePushShowsItsNotificationAndOpensItsDeepLink() throws Exception {
        // category_display is expected as the notification title and message as its text.
        deliver("deeplink", "cookbook://app/recipecategory/soups", "message", "Warming soups for today", "category_display", "Soups");

        Notification push = shadowOf(notifications).getNotification(112);
        assertNotNull(push);
        assertEquals("Soups", push.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Warming soups for today", push.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Others", push.getChannelId());
        Intent tap = shadowOf(push.contentIntent).getSavedIntent();
        // The tap opens SplashScreen rather than MainActivity; starting that Intent must still
        // follow the deep link through to the category.
        assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());

        launcher.start(tap, 500);
        assertTrue("the app opens the pushed category", launcher.runUntil(() -> launcher.current() instanceof MainActivity
                && launcher.screenTexts().contains("Miso Soup with Tofu"), 15000));
        // Opening the push is expected to remove notification 112.
        assertNull("and clears the notification", shadowOf(notifications).getNotification(112));
    }

    /** A scheduled push waits for its time and is then shown on its channel. */
    @Test
    public void scheduledPushIsShownAtItsTime() throws Exception {
        // One hour ahead (3,600,000 ms) keeps the alarm from being due during the test.
        long at = System.currentTimeMillis() + 3_600_000;
        deliver("deeplink", "cookbook://app/recipecategory/noodles", "message", "Noodles tonight?",
                "schedule", String.valueOf(at), "channel", "RecipeSuggestions");
        // A size of 0 means nothing was posted at all, not only that ids 107 and 112 are absent.
        assertEquals("nothing is shown yet", 0, shadowOf(notifications).size());
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = pushAlarms();
        assertEquals(1, scheduled.size());
        // The trigger time is exactly the schedule value, here now plus one hour.
        assertEquals(at, scheduled.get(0).getTriggerAtMs());

        alarms.fireAlarm(scheduled.get(0));
        // Idling runs main-looper work left by the fired alarm before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        Notification push = shadowOf(notifications).getNotification(107);
        assertNotNull("shown when the alarm fires", push);
        assertEquals("Noodles tonight?", push.extras.getString(Notification.EXTRA_TEXT));
        // The message's channel value is used, not the Others channel seen on immediate pushes.
        assertEquals("RecipeSuggestions", push.getChannelId());
    }

    /** A cancel message cancels every scheduled push. */
    @Test
    public void cancelMessageCancelsTheScheduledPushes() throws Exception {
        long at = System.currentTimeMillis() + 3_600_000;
        deliver("deeplink", "cookbook://app/recipecategory/soups", "message", "Soup at noon", "schedule", String.valueOf(at));
        // A second time, one second later, adds a second alarm instead of replacing the first, so
        // two are counted.
        deliver("deeplink", "cookbook://app/recipecategory/noodles", "message", "Noodles at night", "schedule", String.valueOf(at + 1000));
        assertEquals(2, pushAlarms().size());

        // cancelNotifications with the value 1 removes both NotificationPublisher alarms.
        deliver("cancelNotifications", "1");
        assertEquals(0, pushAlarms().size());
    }

    /** A prefetch message refreshes the home data from the server. */
    @Test
    public void prefetchMessageRefreshesTheHomeData() throws Exception {
        BaseValues values = new BaseValues(app, null, null);
        // A fresh BaseValues reads the same database; no stored version for the selected language
        // means no home data yet.
        assertNull(values.db_sqlite_operations.selectCurrentVersion(BaseValues.selected_language));

        // Firebase hands the message over on a worker thread.
        Bundle data = new Bundle();
        data.putString("updatehomepage", "1");
        // join waits until onMessageReceived returns, and any fetch it started is then awaited
        // with runUntil up to 10000.
        Thread firebase = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
        firebase.start();
        firebase.join();
        assertTrue(launcher.runUntil(() -> values.db_sqlite_operations.selectCurrentVersion(BaseValues.selected_language) != null, 10000));
        // The refreshed home JSON must mention Soups and the recipe miso1 must be stored, so both
        // the home data and its recipes were fetched.
        assertTrue(values.db_sqlite_operations.selectHomeJson(BaseValues.selected_language).contains("Soups"));
        assertNotNull("and its recipes", values.db_sqlite_operations.selectRecipe("miso1"));
    }

    /** A new token is stored and marked as not yet sent to the server. */
    @Test
    public void newTokenIsStoredForSending() {
        // gcmUpdated starts true so the test can see onNewToken set it to false.
        prefs().edit().putBoolean("gcmUpdated", true).commit();
        service.onNewToken("token-from-firebase");
        // Only non-emptiness is checked, not the stored token's value.
        assertFalse(prefs().getString("fcm_token", "").isEmpty());
        assertFalse(prefs().getBoolean("gcmUpdated", true));
    }

    /** The same text is shown once a day, and nothing is shown while the user has pushes off. */
    @Test
    public void pushIsDroppedWhenShownTodayOrWhenPushesAreOff() throws Exception {
        deliver("deeplink", "cookbook://app/recipecategory/soups", "message", "Soup of the day");
        assertNotNull(shadowOf(notifications).getNotification(112));
        // cancelAll clears the first notification, so a null below shows that the second delivery
        // posted nothing.
        notifications.cancelAll();

        // Identical text on the same day is dropped.
        deliver("deeplink", "cookbook://app/recipecategory/soups", "message", "Soup of the day");
        assertNull("the same text again today", shadowOf(notifications).getNotification(112));

        // With push_toggle false, even a new text is dropped.
        prefs().edit().putBoolean("push_toggle", false).commit();
        deliver("deeplink", "cookbook://app/recipecategory/noodles", "message", "Noodles of the day");
        assertNull("pushes turned off", shadowOf(notifications).getNotification(112));
    }

    /**
     * Keys and values alternate, so an odd count would throw ArrayIndexOutOfBoundsException on the
     * last key. For ("deeplink", a, "message", b) the loop runs at i = 0 and 2, storing each value
     * with putString.
     */
    private void deliver(String... keysAndValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(data));
        // Idling runs whatever the service posted to the main looper before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alarms that will show a scheduled push. */
    private List<ShadowAlarmManager.ScheduledAlarm> pushAlarms() {
        List<ShadowAlarmManager.ScheduledAlarm> list = new ArrayList<>();
        // Alarms whose Intent has no component or targets any other class are skipped.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && NotificationPublisher.class.getName().equals(intent.getComponent().getClassName())) {
                list.add(alarm);
            }
        }
        return list;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }
}

/*
 * Checks the one-time offer reminder. The test writes a copy of the server data with the
 * introductory flag on, puts that copy's path in the standin.data property, starts the local
 * server and launches the app. It waits for MainActivity to schedule an alarm and checks that the
 * alarm repeats daily and targets sendNotification. It then fires the alarm through
 * ShadowAlarmManager and reads notification 106, checking its channel, title and the MainActivity
 * Intent it opens.
 */
package com.garrivia.chickenfree.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.AppLauncher;
import com.garrivia.chickenfree.onboarding_activity.oneTime.sendNotification;
import com.garrivia.japaneseRecipesNew.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The daily reminder of the one-time offer: MainActivity's alarm fires sendNotification. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DailyReminderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppLauncher launcher = new AppLauncher();

    @After
    public void tearDown() {
        launcher.stopServer();
        // Clearing the property keeps later tests in the same JVM from reading the edited file.
        System.clearProperty("standin.data");
    }

    @Test
    public void offerAlarmPostsTheReminderOnTheOthersChannel() throws Exception {
        // The server's config turns the introductory offer on.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/standin/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Only this one config key is changed; the rest of the data is written back unchanged.
        data.getAsJsonObject("config").addProperty("indtroductory", "true");
        // The edited copy goes to a temporary file, deleted when the JVM exits, so the data file
        // in the repository is not touched.
        File file = File.createTempFile("standin", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.data", file.getPath());
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("appOpened", true).putString("lang", "en").putBoolean("introductoryshow", true).commit();
        launcher.withServer();
        launcher.launch(500);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertTrue("MainActivity sets the daily alarm", launcher.runUntil(() -> launcher.current() instanceof MainActivity
                && !alarms.getScheduledAlarms().isEmpty(), 15000));
        // The first scheduled alarm is taken as the reminder's alarm.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm's PendingIntent wraps an Intent whose component is sendNotification.
        assertEquals(sendNotification.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // fireAlarm sends the PendingIntent, and the 100 run lets the notification be posted
        // before it is looked up.
        alarms.fireAlarm(alarm);
        launcher.run(100);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(manager).getNotification(106);
        assertNotNull("the reminder is posted", reminder);
        assertEquals("Others", reminder.getChannelId());
        // Besides the id on the notification, the channel itself must exist on the manager, since
        // on SDK 26 and later a notification on an unknown channel is not shown.
        assertNotNull("on a channel the app made", manager.getNotificationChannel("Others"));
        assertEquals(app.getString(R.string.premium_title), reminder.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The opened MainActivity is told it came from this reminder through the
        // fromOneTimeNotifiacation extra.
        assertTrue(open.getBooleanExtra("fromOneTimeNotifiacation", false));
    }
}

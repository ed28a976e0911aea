package com.garrivia.japaneseRecipesNew;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm that GCMIntentService schedules for a push and posts the notification it
 * carries under the given notification id.
 */
public class NotificationPublisher extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = intent.getParcelableExtra("notification");
            notificationManager.notify(intent.getIntExtra("notification-id", 0), notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

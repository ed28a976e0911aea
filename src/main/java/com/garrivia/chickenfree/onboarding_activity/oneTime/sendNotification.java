/*
 * A broadcast receiver that posts the premium offer notification unless the "premiumapp"
 * preference is set.
 */
package com.garrivia.chickenfree.onboarding_activity.oneTime;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.japaneseRecipesNew.R;

/**
 * The daily alarm MainActivity sets for the one-time premium offer. While the app is not premium
 * it posts the offer on the "Others" channel; tapping it opens MainActivity with
 * "fromOneTimeNotifiacation", which shows the offer page.
 */
public class sendNotification extends BroadcastReceiver {
    /**
     * This id serves as both the PendingIntent request code and the notification id, so each new
     * post replaces the previous one and reuses its intent.
     */
    private static final int NOTIFICATION_ID = 106;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Users who are already premium get no notification.
            if (context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumapp", false)) {
                return;
            }
            Intent open = new Intent(context, MainActivity.class);
            open.putExtra("fromOneTimeNotifiacation", true);
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_UPDATE_CURRENT writes this intent's extras into any existing PendingIntent with
            // the same request code.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, open,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Others")
                    .setSmallIcon(R.drawable.ic_notification_new)
                    .setContentTitle(context.getString(R.string.premium_title))
                    .setContentText(context.getString(R.string.three_days_free))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // On Android 8 and later the notification appears only if a channel with the id
            // "Others" has been created.
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

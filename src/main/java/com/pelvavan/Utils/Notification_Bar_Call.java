/*
 * Posts and removes a single call notification under a fixed id. Each addNotification call
 * therefore replaces the previous one, and Cancel_notification removes whichever is showing.
 */
package com.pelvavan.Utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pelvavan.PelvavanAudio;
import com.pelvavan.R;

/** The ongoing notification of a call in progress; tapping it reopens the call screen. */
public class Notification_Bar_Call {

    private static final int NOTIFICATION_ID = 2;
    private static final String CHANNEL_ID = "call";

    public static void addNotification(Context context, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification needs a channel. Creating a channel that already exists
        // leaves it as it is, so repeating this on every post adds no channels.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Calls", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // SINGLE_TOP reuses PelvavanAudio when it is already on top instead of stacking a second
        // call screen.
        Intent intent = new Intent(context, PelvavanAudio.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        builder.setSmallIcon(R.mipmap.dail).setContentTitle(title).setContentText(text).setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public static void Cancel_notification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }
}

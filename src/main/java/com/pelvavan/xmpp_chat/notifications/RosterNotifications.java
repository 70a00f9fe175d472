/*
 * Cancels the system notification for a contact request from one sender.
 */
package com.pelvavan.xmpp_chat.notifications;

import android.app.NotificationManager;
import android.content.Context;

/** Notifications of contact (roster) requests, one per sender. */
public class RosterNotifications {

    /**
     * The notification id; together with the sender tag it picks out a single request's
     * notification.
     */
    public static final int ROSTER_REQUEST_ID = 3;

    public static void cancelRosterRequestNotification(Context context, String sender) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling by tag and id removes only this sender's notification, and only if it was
        // posted with the same tag and id.
        manager.cancel(sender, ROSTER_REQUEST_ID);
    }
}

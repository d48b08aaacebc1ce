/*
 * Keeps a queue of pending pushes and posts them as one notification under a fixed id, choosing a
 * single or grouped layout by queue size, while push-only pushes each get their own notification
 * slot. The queue is static, so every instance reads and clears the same list.
 */
package io.intercom.android.sdk.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import io.intercom.android.sdk.gcm.models.PushNotification;
import io.intercom.android.sdk.logger.IntercomLogger;

import java.util.ArrayList;
import java.util.List;

public class GcmNotificationManager {

    private static final int NOTIFICATION_ID = 9999997;
    private final NotificationManager notificationManager;
    private final GcmNotificationBuilder gcmNotificationBuilder = new GcmNotificationBuilder();
    /**
     * getNotifications returns this list itself, so callers see and can change the live queue.
     */
    private static final List<PushNotification> notifications = new ArrayList<>();

    protected GcmNotificationManager(NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
    }

    protected void killNotifications() {
        // Cancelling the fixed id and clearing the queue together keeps the next post from
        // regrouping already dismissed messages.
        notificationManager.cancel(NOTIFICATION_ID);
        notifications.clear();
    }

    protected List<PushNotification> getNotifications() {
        return notifications;
    }

    protected void addNotification(PushNotification pushNotification) {
        notifications.add(pushNotification);
    }

    protected void createPushOnlyNotification(PushNotification pushNotification, Context context) {
        Notification notification = gcmNotificationBuilder.createPushOnlyNotification(pushNotification, context);
        String pushOnlyConversationId = pushNotification.getPushOnlyConversationId();
        // Tag plus hash id gives each push-only conversation its own notification, so posting
        // again for the same id replaces it.
        notificationManager.notify(pushOnlyConversationId, pushOnlyConversationId.hashCode(), notification);
    }

    protected void createNotification(String intercomRegistrationId, Context context) {
        // Any other registration id posts nothing.
        if ("gcm".equals(intercomRegistrationId)) {
            Notification notification = null;
            // An empty queue leaves the notification null and only logs an error.
            if (notifications.size() == 1) {
                notification = gcmNotificationBuilder.createSingleNotification(notifications.get(0), context);
            } else if (notifications.size() > 1) {
                notification = gcmNotificationBuilder.createGroupedNotification(notifications, context);
            }
            if (notification != null) {
                notificationManager.notify(NOTIFICATION_ID, notification);
            } else {
                IntercomLogger.ERROR("Failed to create push notification");
            }
        }
    }

}

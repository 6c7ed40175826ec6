package com.sytenia.s20launcher.notifications;

import android.service.notification.NotificationListenerService;

/**
 * The launcher's notification listener. Its access is what the notification-access dialog asks
 * the user to grant; it keeps no state of its own.
 */
public class NotificationListener extends NotificationListenerService {
}

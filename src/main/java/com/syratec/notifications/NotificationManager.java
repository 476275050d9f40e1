/*
 * Declares the single operation that takes a notification and handles it.
 */
package com.syratec.notifications;

import com.syratec.notifications.model.Notification;

public interface NotificationManager {

	void handleNotification(Notification notification);

}

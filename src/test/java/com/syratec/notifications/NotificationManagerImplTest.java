/*
 * Unit-tests NotificationManagerImpl without Spring. It checks which notice getNotificationType
 * picks from the first sent time, the settings change time in seconds, the number already sent and
 * a last argument of 7. It also checks how getNotificationsTemplate fills a template from the
 * names in a Notification.
 */
package com.syratec.notifications;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syratec.notifications.model.Notification;
import com.syratec.notifications.model.NotificationRequest;
import com.syratec.notifications.model.NotificationTemplateType;
import com.syratec.text.common.NotificationType;

import java.sql.Timestamp;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class NotificationManagerImplTest {

	private final NotificationManagerImpl manager = new NotificationManagerImpl();

	private static Timestamp daysAgo(int days) {
		return new Timestamp(System.currentTimeMillis() - Duration.ofDays(days).toMillis());
	}

	@Test
	void getNotificationTypeFollowsTheCycle() {
		// Settings changed 30 days ago, before every first notice below, except in the one case
		// that passes its own time.
		Long settingsChanged = daysAgo(30).getTime() / 1000;
		assertEquals(NotificationType.NONE, manager.getNotificationType(daysAgo(7), settingsChanged, 4, 7));
		assertEquals(NotificationType.INITIAL, manager.getNotificationType(null, settingsChanged, 0, 7));
		// A settings change 1 day ago, after the first notice, expects INITIAL again even with one
		// notice counted.
		assertEquals(NotificationType.INITIAL, manager.getNotificationType(daysAgo(3), daysAgo(1).getTime() / 1000, 1, 7));
		// One notice 3 days ago gives SECOND, two at 5 days give THIRD, and three at 7 days give
		// FINAL.
		assertEquals(NotificationType.SECOND, manager.getNotificationType(daysAgo(3), settingsChanged, 1, 7));
		assertEquals(NotificationType.THIRD, manager.getNotificationType(daysAgo(5), settingsChanged, 2, 7));
		assertEquals(NotificationType.FINAL, manager.getNotificationType(daysAgo(7), settingsChanged, 3, 7));
		// One notice 4 days ago expects NONE, unlike the 3-day case.
		assertEquals(NotificationType.NONE, manager.getNotificationType(daysAgo(4), settingsChanged, 1, 7));
	}

	@Test
	void finalNoticeOfSharedAccountIsFilledFromItsTemplate() {
		Notification notification = new Notification();
		notification.setTenantName("Acme");
		notification.setProfileName("Support");
		notification.setMailAccountUserName("support@acme.test");
		NotificationRequest request = manager.getNotificationsTemplate(NotificationTemplateType.CONNECTION_FAILED_BOTH_FINAL,
				NotificationType.FINAL, notification);
		assertEquals("Acme: mail account of Support disabled", request.getSubject());
		assertEquals("Profile Support still cannot connect to mail account support@acme.test, which has now been disabled (final notice).",
				request.getBody());
	}

}

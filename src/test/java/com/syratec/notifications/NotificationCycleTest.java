/*
 * Runs the notice cycle end to end on an in-memory H2 database with the web server up, so the
 * outbound-email controller records each notice in notification_sent, where the test reads it. One
 * test drives a shared account through four notices until it is disabled, and checks that a tenant
 * with notices off gets none. The other checks the data service queries on fixed rows. Both tests
 * share one database, kept apart by distinct tenant and profile ids.
 */
package com.syratec.notifications;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syratec.host.HostApplication;
import com.syratec.notifications.model.Notification;
import com.syratec.notifications.services.SCCDataService;
import com.syratec.text.common.MailAccountType;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest(classes = HostApplication.class, webEnvironment = WebEnvironment.RANDOM_PORT, properties = "spring.datasource.url=jdbc:h2:mem:test")
class NotificationCycleTest {

	@Autowired
	private NotificationManager sccNotificationManager;

	@Autowired
	private SCCDataService dataService;

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Test
	void sharedAccountGetsFourNoticesThenIsDisabledAndDisabledTenantGetsNone() {
		jdbcTemplate.update("INSERT INTO tenant VALUES (1, 'Acme', TRUE, 'a@acme.test'), (2, 'Quiet', FALSE, 'q@quiet.test')");
		jdbcTemplate.update("INSERT INTO profile VALUES (10, 1, 'Support'), (20, 2, 'Sales')");
		// Profile 10 has inbound and outbound rows with the same user (a shared account), changed
		// 30 days ago; profile 20 has only an inbound row.
		jdbcTemplate.update("INSERT INTO mail_account_settings VALUES (1, 10, 'INBOUND', 's', TRUE, DATEADD(DAY, -30, NOW())),"
				+ " (1, 10, 'OUTBOUND', 's', TRUE, DATEADD(DAY, -30, NOW())), (2, 20, 'INBOUND', 's', TRUE, DATEADD(DAY, -30, NOW()))");

		List<String> subjects = step(1L, 10L);
		assertEquals(List.of("Acme: mail of Support cannot sign in"), subjects);
		// Each pass moves the first notice further back: 0 days gives no new notice, then 3, 5 and
		// 7 days each give one more (the second, third and final notices).
		for (int days : new int[] { 0, 3, 5, 7 }) {
			// Only the lowest id, the first notice, is moved, because the first sent time is read
			// as MIN(sent_time).
			jdbcTemplate.update("UPDATE notification_sent SET sent_time = DATEADD(DAY, -?, NOW()) WHERE id = (SELECT MIN(id) FROM notification_sent WHERE profile_id = 10)", days);
			int sent = subjects.size();
			subjects = step(1L, 10L);
			assertEquals(days == 0 ? sent : sent + 1, subjects.size());
		}
		assertEquals("Acme: mail account of Support disabled", subjects.get(3));
		// DISTINCT giving only false means both rows of profile 10 were disabled.
		assertEquals(List.of(false), jdbcTemplate.queryForList("SELECT DISTINCT enabled FROM mail_account_settings WHERE profile_id = 10", Boolean.class));

		// Tenant 2 has notices off, so no notice row exists for profile 20.
		assertTrue(step(2L, 20L).isEmpty());
	}

	@Test
	void dataServiceLeavesOutNoticesBeforeSettingsChangeAndFindsAndDisablesSharedAccount() {
		jdbcTemplate.update("INSERT INTO tenant VALUES (3, 'T', TRUE, 'a'); INSERT INTO profile VALUES (31, 3, 'P'), (32, 3, 'Q')");
		jdbcTemplate.update("INSERT INTO mail_account_settings VALUES (3, 31, 'INBOUND', 's', TRUE, DATEADD(DAY, -2, NOW())),"
				+ " (3, 31, 'OUTBOUND', 's', TRUE, DATEADD(DAY, -4, NOW())), (3, 32, 'INBOUND', 'i', TRUE, NOW()), (3, 32, 'OUTBOUND', 'o', TRUE, NOW())");
		jdbcTemplate.update("INSERT INTO notification_sent (tenant_id, profile_id, mail_account_type, sent_time) VALUES"
				+ " (3, 31, 'BOTH', DATEADD(DAY, -3, NOW())), (3, 31, 'BOTH', DATEADD(DAY, -1, NOW())), (3, 31, 'BOTH', NOW()), (3, 31, 'INBOUND', NOW())");

		// The latest settings change of profile 31 is 2 days ago, the later of the -2 and -4 day
		// rows.
		Long modified = dataService.getLastMailaccountsModificationTime(3L, 31L);
		// Counts the BOTH notices from 1 day ago and now; the one from 3 days ago predates the
		// change, and the INBOUND one has another type.
		assertEquals(2, dataService.getNotificationsSentCount(3L, 31L, MailAccountType.BOTH, modified));
		LocalDateTime first = dataService.getFirstNotificationsSentTime(3L, 31L, MailAccountType.BOTH, modified).toLocalDateTime();
		assertEquals(1, Duration.between(first, LocalDateTime.now()).toDays());

		assertTrue(dataService.isInboundAndOutboundSettingsAreSame(3L, 31L));
		assertFalse(dataService.isInboundAndOutboundSettingsAreSame(3L, 32L));
		dataService.disableMailAccountSettingsForProfile(3L, 31L);
		// Ordered by profile then type, so only the two rows of profile 31 are off.
		assertEquals(List.of(false, false, true, true),
				jdbcTemplate.queryForList("SELECT enabled FROM mail_account_settings WHERE tenant_id = 3 ORDER BY profile_id, mail_account_type", Boolean.class));
	}

	/**
	 * Builds the failure report the way the host does, runs one step, and returns every subject
	 * recorded for the profile, oldest first.
	 */
	private List<String> step(Long tenantId, Long profileId) {
		Notification notification = new Notification();
		notification.setDomainId(1L);
		notification.setTenantId(tenantId);
		notification.setProfileId(profileId);
		notification.setMailAccountType(MailAccountType.INBOUND);
		notification.setEmailErrorType("AUTHENTICATION_FAILED");
		notification.setMailAccountUserName("s");
		sccNotificationManager.handleNotification(notification);
		return jdbcTemplate.queryForList("SELECT subject FROM notification_sent WHERE profile_id = ? ORDER BY id", String.class, profileId);
	}

}

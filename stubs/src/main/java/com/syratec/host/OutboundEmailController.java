package com.syratec.host;

import com.syratec.notifications.model.NotificationRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the outbound-email service: logs the email instead of mailing it, and records the
 * notice in notification_sent, which the next step of the cycle counts.
 */
@RestController
public class OutboundEmailController {

	private static final Logger LOGGER = LoggerFactory.getLogger(OutboundEmailController.class);

	private final JdbcTemplate jdbcTemplate;

	public OutboundEmailController(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@PostMapping("/outbound-email/v1/email/notifications/domains/{domainId}/profiles/{profileId}")
	public String sendNotification(@PathVariable Long domainId, @PathVariable Long profileId, @RequestBody NotificationRequest request) {
		LOGGER.info("Email to [{}] subject [{}] body [{}]", request.getToAddresses(), request.getSubject(), request.getBody());
		jdbcTemplate.update("INSERT INTO notification_sent (tenant_id, profile_id, mail_account_type, to_addresses, subject)"
				+ " SELECT tenant_id, id, ?, ?, ? FROM profile WHERE id = ?", request.getMailAccountType().name(), request.getToAddresses(),
				request.getSubject(), profileId);
		return "sent";
	}

}

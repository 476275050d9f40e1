/*
 * Wraps one JdbcTemplate, running a single statement per method. A lookup by id that finds no row
 * makes queryForObject throw EmptyResultDataAccessException. Both sent-notice queries go through
 * sentSince, which turns the seconds from getLastMailaccountsModificationTime back into a
 * Timestamp.
 */
package com.syratec.notifications.services;

import com.syratec.text.common.MailAccountType;

import java.sql.Timestamp;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Reads and changes the tenant, profile, mail account and sent-notice rows of the notice cycle.
 * Modification times are epoch seconds; notices sent at or before one are left out.
 */
@Service
public class SCCDataService {

	private final JdbcTemplate jdbcTemplate;

	public SCCDataService(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public boolean isNotificationsEnabled(Long tenantId) {
		// A NULL flag makes the unboxing to boolean throw a NullPointerException.
		return jdbcTemplate.queryForObject("SELECT notifications_enabled FROM tenant WHERE id = ?", Boolean.class, tenantId);
	}

	public boolean isInboundAndOutboundSettingsAreSame(Long tenantId, Long profileId) {
		// True only for exactly two rows that share one user_name: in the tests, profile 31
		// ('s','s') gives true and profile 32 ('i','o') gives false, and one or three rows give
		// false.
		return jdbcTemplate.queryForObject("SELECT COUNT(*) = 2 AND COUNT(DISTINCT user_name) = 1 FROM mail_account_settings"
				+ " WHERE tenant_id = ? AND profile_id = ?", Boolean.class, tenantId, profileId);
	}

	public Long getLastMailaccountsModificationTime(Long tenantId, Long profileId) {
		Timestamp modified = jdbcTemplate.queryForObject(
				"SELECT MAX(modified_time) FROM mail_account_settings WHERE tenant_id = ? AND profile_id = ?", Timestamp.class, tenantId,
				profileId);
		// MAX over no rows is NULL, which becomes 0 so that every notice counts; getTime()/1000
		// drops the milliseconds.
		return modified == null ? 0L : modified.getTime() / 1000;
	}

	public Timestamp getFirstNotificationsSentTime(Long tenantId, Long profileId, MailAccountType mailAccountType, Long modificationTime) {
		// Null when no matching notice is newer than the modification time.
		return sentSince("MIN(sent_time)", Timestamp.class, tenantId, profileId, mailAccountType, modificationTime);
	}

	public int getNotificationsSentCount(Long tenantId, Long profileId, MailAccountType mailAccountType, Long modificationTime) {
		return sentSince("COUNT(*)", Integer.class, tenantId, profileId, mailAccountType, modificationTime);
	}

	private <T> T sentSince(String select, Class<T> type, Long tenantId, Long profileId, MailAccountType mailAccountType, Long modificationTime) {
		// Seconds go back to milliseconds, and only rows of this exact type count. For example,
		// with settings changed 2 days ago, BOTH notices from 3 days ago, 1 day ago and now, plus
		// an INBOUND one now, give a count of 2.
		return jdbcTemplate.queryForObject("SELECT " + select + " FROM notification_sent WHERE tenant_id = ? AND profile_id = ?"
				+ " AND mail_account_type = ? AND sent_time > ?", type, tenantId, profileId, mailAccountType.name(), new Timestamp(modificationTime * 1000));
	}

	public String getNotificationsList(Long tenantId) {
		return jdbcTemplate.queryForObject("SELECT notifications_list FROM tenant WHERE id = ?", String.class, tenantId);
	}

	public void disableMailAccountSettingsForProfile(Long tenantId, Long profileId) {
		// Disables every settings row of the profile, inbound and outbound alike.
		jdbcTemplate.update("UPDATE mail_account_settings SET enabled = FALSE WHERE tenant_id = ? AND profile_id = ?", tenantId, profileId);
	}

	public String getProfileName(Long profileId, Long tenantId) {
		// Takes profileId first, unlike the other methods.
		return jdbcTemplate.queryForObject("SELECT name FROM profile WHERE id = ? AND tenant_id = ?", String.class, profileId, tenantId);
	}

	public String getTenantName(Long tenantId) {
		return jdbcTemplate.queryForObject("SELECT name FROM tenant WHERE id = ?", String.class, tenantId);
	}

}

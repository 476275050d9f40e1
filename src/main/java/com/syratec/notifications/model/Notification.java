/*
 * Carries one failure report through a notice step: the fields inherited from NotificationRequest
 * hold the email being built, and the fields added here say which tenant and profile failed and
 * how. The cycle test fills the ids, mailAccountType, emailErrorType and user name before calling
 * handleNotification. The names are what getNotificationsTemplate substitutes into a template.
 */
package com.syratec.notifications.model;

/**
 * One failing mail account of a tenant profile, and the notice being built for it.
 */
public class Notification extends NotificationRequest {

	private Long domainId;
	private Long tenantId;
	private Long profileId;
	private String tenantName;
	private String profileName;
	/**
	 * A plain String that nothing here checks; the tests set it to "AUTHENTICATION_FAILED".
	 */
	private String emailErrorType;
	private String mailAccountUserName;

	public Long getDomainId() {
		return domainId;
	}

	public void setDomainId(Long domainId) {
		this.domainId = domainId;
	}

	public Long getTenantId() {
		return tenantId;
	}

	public void setTenantId(Long tenantId) {
		this.tenantId = tenantId;
	}

	public Long getProfileId() {
		return profileId;
	}

	public void setProfileId(Long profileId) {
		this.profileId = profileId;
	}

	public String getTenantName() {
		return tenantName;
	}

	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public String getEmailErrorType() {
		return emailErrorType;
	}

	public void setEmailErrorType(String emailErrorType) {
		this.emailErrorType = emailErrorType;
	}

	public String getMailAccountUserName() {
		return mailAccountUserName;
	}

	public void setMailAccountUserName(String mailAccountUserName) {
		this.mailAccountUserName = mailAccountUserName;
	}

}

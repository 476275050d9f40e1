package com.syratec.notifications.model;

/**
 * Template of a notice, named "&lt;emailErrorType&gt;_&lt;mailAccountType&gt;", with "_FINAL" for the final
 * notice of a shared account.
 */
public enum NotificationTemplateType {
	AUTHENTICATION_FAILED_INBOUND,
	AUTHENTICATION_FAILED_OUTBOUND,
	AUTHENTICATION_FAILED_BOTH,
	AUTHENTICATION_FAILED_BOTH_FINAL,
	CONNECTION_FAILED_INBOUND,
	CONNECTION_FAILED_OUTBOUND,
	CONNECTION_FAILED_BOTH,
	CONNECTION_FAILED_BOTH_FINAL
}

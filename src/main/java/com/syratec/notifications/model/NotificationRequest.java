/*
 * Holds the four values of one outbound email: the recipient string, subject, body and the
 * MailAccountType it concerns. The outbound-email controller reads it back from the POST body,
 * logs it, and records everything except the body.
 */
package com.syratec.notifications.model;

import com.syratec.text.common.MailAccountType;

/**
 * JSON body of the POST to the outbound-email service.
 */
public class NotificationRequest {

	private String toAddresses;
	private String subject;
	private String body;
	private MailAccountType mailAccountType;

	public NotificationRequest() {
	}

	public NotificationRequest(String toAddresses, String subject, String body, MailAccountType mailAccountType) {
		this.toAddresses = toAddresses;
		this.subject = subject;
		this.body = body;
		this.mailAccountType = mailAccountType;
	}

	public String getToAddresses() {
		return toAddresses;
	}

	public void setToAddresses(String toAddresses) {
		this.toAddresses = toAddresses;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public MailAccountType getMailAccountType() {
		return mailAccountType;
	}

	public void setMailAccountType(MailAccountType mailAccountType) {
		this.mailAccountType = mailAccountType;
	}

}

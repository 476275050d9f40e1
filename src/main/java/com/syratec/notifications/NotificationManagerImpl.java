/*
 * Decides and sends escalating email notices about a tenant profile's mail account, then disables
 * the account after the last notice. handleNotification drives the flow: it reads the tenant's
 * enabled flag, marks the notification BOTH when inbound and outbound settings match, and loads
 * the last modification time, first-notice time and sent count from SCCDataService.
 * getNotificationType turns these into the next notice. sendNotification fills recipients, names
 * and a template, and sendNotifications posts it as JSON to the outbound email service.
 * Collaborators are looked up through SccAppContextUtil on every call, and the logger is the only
 * field.
 */
package com.syratec.notifications;

import com.syratec.foundation.SccAppContextUtil;
import com.syratec.foundation.discovery.SccServiceDiscoveryManager;
import com.syratec.foundation.httpclient.HttpConfig;
import com.syratec.foundation.httpclient.HttpService;
import com.syratec.notifications.model.Notification;
import com.syratec.notifications.model.NotificationRequest;
import com.syratec.notifications.model.NotificationTemplateType;
import com.syratec.notifications.services.SCCDataService;
import com.syratec.notifications.services.TemplateManager;
import com.syratec.text.common.MailAccountType;
import com.syratec.text.common.NotificationType;

import java.sql.Timestamp;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.util.UriComponentsBuilder;

@Service("sccNotificationManager")
public class NotificationManagerImpl implements NotificationManager {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(NotificationManagerImpl.class);

	
	/**
	 * Function to compute the outbound email svc URL used by the invoking service.
	 */
	public static String getOutboundEmailServiceUrl(Long domainId, Long profileId) {
		// The discovery manager is fetched on each call, so this static method works without an
		// instance.
		SccServiceDiscoveryManager sccSvcDiscoveryMgr = SccAppContextUtil.getService(SccServiceDiscoveryManager.class);

		// The "SES" cluster endpoint for the domain is joined to a path template whose two
		// placeholders are filled below.
		String clusterLB = sccSvcDiscoveryMgr.getClusterEndpointUrlByDomainId(domainId, "SES")
				+ "/outbound-email/v1/email/notifications/domains/{domainId}/profiles/{profileId}";
		Map<String, Object> params = new HashMap<>();
		params.put("domainId", domainId);
		params.put("profileId", profileId);
		// Placeholders are expanded from the map by name, then encoded; for example, domainId 5
		// and profileId 9 give ".../domains/5/profiles/9". fromHttpUrl rejects an endpoint that is
		// not an absolute http or https URL.
		return UriComponentsBuilder.fromHttpUrl(clusterLB).buildAndExpand(params).encode().toUriString();
	}

	/**
	 * Expects recipients, subject and body to be set on the notification already, as
	 * sendNotification does. It returns nothing, so a failed post is only logged.
	 */
	public void sendNotifications(Notification notification) {

		String serviceUrl = getOutboundEmailServiceUrl(notification.getDomainId(), notification.getProfileId());

		HttpService httpSvc = SccAppContextUtil.getHttpService();
		NotificationRequest notificationRequest = new NotificationRequest(notification.getToAddresses(),
				notification.getSubject(), notification.getBody(), notification.getMailAccountType());

		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);

		HttpEntity<NotificationRequest> requestEntity = new HttpEntity<NotificationRequest>(notificationRequest, headers);

		// HttpConfig carries just the URL here, and the varargs are passed as a null array rather
		// than as one null argument.
		LOGGER.debug("Invoking outboundemail-service notifications POST REST for url[{}]", serviceUrl);
		// Invoke outboundemail-service REST call to send the notification.
		ResponseEntity<String> respEntity = httpSvc.invokePost(new HttpConfig(serviceUrl, null, null), String.class, requestEntity, (Object[]) null);

		// if the call is successful
		if (respEntity != null && respEntity.getStatusCode().is2xxSuccessful()) {
			LOGGER.debug("Success outboundemail-service notifications response result status [{}] body [{}]", respEntity.getStatusCode(),
					respEntity.getBody());
		} else {
			// Reached both for a null response and for any non-2xx status, so the logged value may
			// be null.
			LOGGER.error("Failure outboundemail-service notifications response result status [{}]", respEntity);
		}

	}

	/**
	 * this function is to get the type of the next notification to be sent
	 */
	public NotificationType getNotificationType(Timestamp firstNotificationSentTime, Long mailAccountModificationTime,
			int numberOfNotificationsSent, int numberOfDaysToDisableEmailAccount) {

		// Only an exact count of 4 stops here; any other count goes on to the checks below.
		if (numberOfNotificationsSent == 4) {
			LOGGER.debug("All the notifications has been sent count={}", numberOfNotificationsSent);
			return NotificationType.NONE;
		}

		long differenceBetweenFirstEmailSentToCurrentDate = 0;
		long firstNotificationTime = 0;
		if (firstNotificationSentTime != null) {
			// Converted to epoch seconds, so the comparison below treats
			// mailAccountModificationTime as seconds too.
			firstNotificationTime = firstNotificationSentTime.getTime() / 1000;

			// Counts whole days from the first notice, in the system time zone, to now,
			// truncating, so 6 days 23 hours gives 6.
			differenceBetweenFirstEmailSentToCurrentDate = Duration
					.between(Instant.ofEpochMilli(firstNotificationSentTime.getTime()).atZone(ZoneId.systemDefault()).toLocalDateTime(),
							LocalDateTime.now())
					.toDays();
		}

		// With no first notice recorded, the sequence starts. A settings change after the first
		// notice starts it again.
		if (firstNotificationTime == 0 || mailAccountModificationTime > firstNotificationTime) {
			LOGGER.debug("Initial notice : Either notification not sent or email account settings updated");
			return NotificationType.INITIAL;
		}

		// Each check below uses equality, so a notice is chosen only on its exact day. With the
		// default of 7 days, FINAL comes on day 7 after 3 notices, THIRD on day 5 after 2, and
		// SECOND on day 3 after 1. Any other combination returns NONE.
		if (numberOfNotificationsSent == 3 && differenceBetweenFirstEmailSentToCurrentDate == numberOfDaysToDisableEmailAccount) {
			LOGGER.debug("Final notice : numberOfDaysToDisableEmailAccount {} diffrenceBetweenLastEmailSentToCurrentDate {}",
					numberOfDaysToDisableEmailAccount, differenceBetweenFirstEmailSentToCurrentDate);
			return NotificationType.FINAL;
		}

		if (numberOfNotificationsSent == 2 && differenceBetweenFirstEmailSentToCurrentDate == numberOfDaysToDisableEmailAccount - 2) {
			LOGGER.debug("Third notice : diffrenceBetweenLastEmailSentToCurrentDate {}", differenceBetweenFirstEmailSentToCurrentDate);
			return NotificationType.THIRD;
		}

		if (numberOfNotificationsSent == 1 && differenceBetweenFirstEmailSentToCurrentDate == numberOfDaysToDisableEmailAccount - 4) {
			LOGGER.debug("Second notice : diffrenceBetweenLastEmailSentToCurrentDate {}", differenceBetweenFirstEmailSentToCurrentDate);
			return NotificationType.SECOND;
		}

		return NotificationType.NONE;
	}

	/**
	 * The profile's mail settings are disabled only when one configuration serves both inbound and
	 * outbound. Otherwise this only logs.
	 */
	public void updateMailAccountsSettings(Long tenantId, Long profileId, MailAccountType mailAccountType) {

		if (MailAccountType.BOTH == mailAccountType) {
			LOGGER.debug("Disabling the email account after final notice sent...");
			SCCDataService dataService = SccAppContextUtil.getService(SCCDataService.class);
			dataService.disableMailAccountSettingsForProfile(tenantId, profileId);
		} else {
			LOGGER.debug("Can not disable the email account either inboud or outbond is in use");
		}
	}

	public boolean isSameEmailConfigurationForInboundAndOutbound(Long tenantId, Long profileId) {
		SCCDataService dataService = SccAppContextUtil.getService(SCCDataService.class);

		return dataService.isInboundAndOutboundSettingsAreSame(tenantId, profileId);
	}

	/**
	 * Returns an empty request when no translations are found. The subject uses the tenant and
	 * profile names, and the body uses the profile name, the mail account user name and the notice
	 * type, so the names must be loaded first.
	 */
	public NotificationRequest getNotificationsTemplate(NotificationTemplateType templateType, NotificationType notificationType,
			Notification notification) {
		NotificationRequest notificationRequest = new NotificationRequest();
		Map<String, String> templateResource = TemplateManager.getTemplateTranslationsFromLocalResources(notification.getDomainId(),
				notification.getTenantId());
		if (templateResource != null) {

			notificationRequest.setSubject(TemplateManager.getEmailSubject(templateResource, templateType, notification.getTenantName(),
					notification.getProfileName()));
			notificationRequest.setBody(TemplateManager.getEmailBody(templateResource, templateType, notification.getProfileName(),
					notification.getMailAccountUserName(), notificationType));
		}
		return notificationRequest;
	}
	
	/**
	 * The recipient list comes back as a single String and is used directly as the to-addresses.
	 */
	public String getNotificationsEmails(Long tenantId) {
		SCCDataService dataService = SccAppContextUtil.getService(SCCDataService.class);

		return dataService.getNotificationsList(tenantId);
	}

	public boolean isNotificationsEnabled(Long tenantId) {
		SCCDataService dataService = SccAppContextUtil.getService(SCCDataService.class);

		return dataService.isNotificationsEnabled(tenantId);
	}

	
	/**
	 * Order matters here. The BOTH override is applied before the first-notice time and the sent
	 * count are read, because both queries are filtered by the notification's mail account type.
	 */
	public void handleNotification(Notification notification) {
		
		
		boolean isNotificationEnabled = isNotificationsEnabled(notification.getTenantId());
		
		boolean isSameConfiguration = isSameEmailConfigurationForInboundAndOutbound(notification.getTenantId(), notification.getProfileId());

		if (isSameConfiguration) {
			LOGGER.debug("Email configuration for inbound and outbound are same");
			notification.setMailAccountType(MailAccountType.BOTH);
		} 
		
		SCCDataService dataService = SccAppContextUtil.getService(SCCDataService.class);
		// This time limits the history queries that follow, so notices sent before the last
		// settings change are not counted.
		Long mailAccountModificationTime=dataService.getLastMailaccountsModificationTime(notification.getTenantId(),notification.getProfileId());
		Timestamp firstNotificationSentTime = dataService.getFirstNotificationsSentTime(
				 notification.getTenantId(), notification.getProfileId(), notification.getMailAccountType(),mailAccountModificationTime);
		 

		int total = dataService.getNotificationsSentCount(notification.getTenantId(), notification.getProfileId(), notification.getMailAccountType(), mailAccountModificationTime);
		LOGGER.debug("Total email sent count : {}", total);
		NotificationsConfigurations notificationsConfiguration = SccAppContextUtil.getService(NotificationsConfigurations.class);
		// The sent count and the notice type are worked out even when notifications are disabled.
		// The enabled flag only decides below whether anything is sent.
		NotificationType notificationType = getNotificationType(firstNotificationSentTime,mailAccountModificationTime,total,notificationsConfiguration.getNumberOfDaysToDisableEmailAccount());
	
		if (isNotificationEnabled) {
			switch (notificationType) {
			case INITIAL:
			case SECOND:
			case THIRD:
				LOGGER.debug("Sending notifications...");
				sendNotification(notification,notificationType);
				break;
			// After the last notice is sent, the account is disabled, and
			// updateMailAccountsSettings does that only for type BOTH.
			case FINAL:
				LOGGER.debug("Final notification...");
				sendNotification(notification,notificationType);
				updateMailAccountsSettings(notification.getTenantId(),notification.getProfileId(), notification.getMailAccountType());
				break;
			case NONE:
				LOGGER.debug("Do nothing");
				break;
			default:
				LOGGER.debug("Default");
				break;
			}	
		} else {
			LOGGER.debug("Notifications not enabled...");
		}
	}
	
	/**
	 * Builds the template name as error type, "_" and mail account type, and adds "_FINAL" only
	 * for a final notice on a BOTH account. For example, error type X on BOTH at the final notice
	 * gives "X_BOTH_FINAL". valueOf throws IllegalArgumentException if no NotificationTemplateType
	 * constant matches.
	 */
	public void sendNotification(Notification notification,NotificationType notificationType) {
		notification.setToAddresses(getNotificationsEmails(notification.getTenantId()));
		String notificationTemplateType=notification.getEmailErrorType().toString() +"_"+ notification.getMailAccountType();
		
		if(notificationType == NotificationType.FINAL && notification.getMailAccountType()==MailAccountType.BOTH) {
			notificationTemplateType = notificationTemplateType+ "_FINAL";
		}
		
		// Must run before the template lookup, which reads the tenant and profile names from the
		// notification.
		getTenantAndProfileName(notification);
		NotificationRequest notificationRequest = getNotificationsTemplate(NotificationTemplateType.valueOf(notificationTemplateType),notificationType,notification);
		if(notificationRequest!=null) {
			notification.setSubject(notificationRequest.getSubject());
			notification.setBody(notificationRequest.getBody());
		}
		// Posts with whatever subject and body are set, which is empty when no template
		// translations were found.
		sendNotifications(notification);
	}
	
	/**
	 * Loads the profile and tenant names into the notification in place, despite the getter-like
	 * name.
	 */
	private void getTenantAndProfileName(Notification notification) {
		SCCDataService dataService = SccAppContextUtil.getService(SCCDataService.class);
		notification.setProfileName(dataService.getProfileName(notification.getProfileId(),notification.getTenantId()));
		notification.setTenantName(dataService.getTenantName(notification.getTenantId()));
	}

}

/*
 * Loads one fixed classpath properties file into a String map, then fills subject and body
 * templates by literal placeholder replacement. getTemplateTranslationsFromLocalResources has to
 * run first, and its map is passed to both fill methods.
 */
package com.syratec.notifications.services;

import com.syratec.notifications.model.NotificationTemplateType;
import com.syratec.text.common.NotificationType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;

/**
 * Subjects and bodies of the notices, from this module's templates. Keys are "&lt;templateType&gt;.subject",
 * "&lt;templateType&gt;.body" and "notice.&lt;notificationType&gt;".
 */
public final class TemplateManager {

	private static final Logger LOGGER = LoggerFactory.getLogger(TemplateManager.class);

	private TemplateManager() {
	}

	/**
	 * Rereads the file on each call. domainId and tenantId only go into the error log, so every
	 * tenant gets the same map, or null when the file cannot be read.
	 */
	public static Map<String, String> getTemplateTranslationsFromLocalResources(Long domainId, Long tenantId) {
		try {
			Map<String, String> translations = new HashMap<>();
			PropertiesLoaderUtils.loadProperties(new ClassPathResource("com/syratec/notifications/templates/notification-templates.properties"))
					.forEach((key, value) -> translations.put((String) key, (String) value));
			return translations;
		} catch (IOException e) {
			LOGGER.error("No notification templates for domain {} tenant {}", domainId, tenantId, e);
			return null;
		}
	}

	public static String getEmailSubject(Map<String, String> translations, NotificationTemplateType templateType, String tenantName,
			String profileName) {
		// A missing key or a null name throws NullPointerException. For example,
		// CONNECTION_FAILED_BOTH_FINAL with Acme and Support gives "Acme: mail account of Support
		// disabled".
		return translations.get(templateType + ".subject").replace("{tenantName}", tenantName).replace("{profileName}", profileName);
	}

	public static String getEmailBody(Map<String, String> translations, NotificationTemplateType templateType, String profileName,
			String mailAccountUserName, NotificationType notificationType) {
		// {notice} takes the text stored under "notice.<notificationType>", for example
		// "notice.FINAL".
		return translations.get(templateType + ".body").replace("{profileName}", profileName)
				.replace("{userName}", mailAccountUserName).replace("{notice}", translations.get("notice." + notificationType));
	}

}

package com.syratec.host;

import com.syratec.notifications.NotificationManager;
import com.syratec.notifications.ProfileTimer;
import com.syratec.notifications.SccNotifications;
import com.syratec.notifications.model.Notification;
import com.syratec.text.common.MailAccountType;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Import;

/**
 * Stand-in for the host application: runs one step of the notice cycle for the arguments domainId
 * tenantId profileId mailAccountType emailErrorType mailAccountUserName, then exits.
 */
@SpringBootApplication(scanBasePackages = { "com.syratec.host", "com.syratec.foundation" })
@Import(SccNotifications.class)
public class HostApplication {

	private static final Logger LOGGER = LoggerFactory.getLogger(HostApplication.class);

	public static void main(String[] args) {
		ConfigurableApplicationContext context = SpringApplication.run(HostApplication.class, args);
		String[] values = Arrays.stream(args).filter(arg -> !arg.startsWith("--")).toArray(String[]::new);
		Notification notification = new Notification();
		notification.setDomainId(Long.valueOf(values[0]));
		notification.setTenantId(Long.valueOf(values[1]));
		notification.setProfileId(Long.valueOf(values[2]));
		notification.setMailAccountType(MailAccountType.valueOf(values[3]));
		notification.setEmailErrorType(values[4]);
		notification.setMailAccountUserName(values[5]);
		ProfileTimer timer = new ProfileTimer();
		context.getBean("sccNotificationManager", NotificationManager.class).handleNotification(notification);
		LOGGER.info("Notice cycle step took {} ms", timer.getElapsedTime());
		System.exit(SpringApplication.exit(context));
	}

}

/*
 * Spring Boot binds properties under the "notifications" prefix to this bean. Its single setting
 * fixes the day of the final notice and the account disable.
 */
package com.syratec.notifications;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties("notifications")
public class NotificationsConfigurations {
	/**
	 * Defaults to 7 when unset. The THIRD and SECOND notices fall 2 and 4 days earlier, so values
	 * below 4 give a SECOND day that never matches.
	 */
	private int numberOfDaysToDisableEmailAccount = 7;

	public int getNumberOfDaysToDisableEmailAccount() {
		return numberOfDaysToDisableEmailAccount;
	}

	public void setNumberOfDaysToDisableEmailAccount(int numberOfDaysToDisableEmailAccount) {
		this.numberOfDaysToDisableEmailAccount = numberOfDaysToDisableEmailAccount;
	}

	@Override
	public String toString() {
		return "NotificationsConfigurations [numberOfDaysToDisableEmailAccount=" + numberOfDaysToDisableEmailAccount + "]";
	}

}

/*
 * Pulls the notifications XML bean configuration in from the classpath.
 */
package com.syratec.notifications;

import org.springframework.context.annotation.ImportResource;

@ImportResource("classpath:com/syratec/notifications/config/notifications-config.xml")
public class SccNotifications {

}

package com.syratec.foundation;

import com.syratec.foundation.httpclient.HttpService;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the foundation library's context lookup: hands on to the Spring ApplicationContext.
 */
@Component
public class SccAppContextUtil implements ApplicationContextAware {

	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	public static <T> T getService(Class<T> type) {
		return context.getBean(type);
	}

	public static HttpService getHttpService() {
		return getService(HttpService.class);
	}

}

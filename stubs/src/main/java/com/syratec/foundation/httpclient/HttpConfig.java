package com.syratec.foundation.httpclient;

/**
 * Stand-in for the foundation library's HTTP call settings: only the url is used; the caller passes
 * no user name or password.
 */
public class HttpConfig {

	private final String url;

	public HttpConfig(String url, String userName, String password) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

}

package com.syratec.foundation.httpclient;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Stand-in for the foundation library's HTTP client, on Spring's RestTemplate. The url is taken as
 * given, already expanded and encoded; a failed call gives null.
 */
@Component
public class HttpService {

	private static final Logger LOGGER = LoggerFactory.getLogger(HttpService.class);

	private final RestTemplate restTemplate = new RestTemplate();

	public <T> ResponseEntity<T> invokePost(HttpConfig config, Class<T> responseType, HttpEntity<?> entity, Object... uriVariables) {
		try {
			return restTemplate.exchange(URI.create(config.getUrl()), HttpMethod.POST, entity, responseType);
		} catch (RestClientException e) {
			LOGGER.error("POST to [{}] failed", config.getUrl(), e);
			return null;
		}
	}

}

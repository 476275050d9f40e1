package com.syratec.foundation.discovery;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the foundation library's service discovery: one cluster serves every domain, and
 * each service's base URL is the setting "scc.discovery.&lt;serviceName&gt;".
 */
@Component
public class SccServiceDiscoveryManager {

	private final Environment environment;

	public SccServiceDiscoveryManager(Environment environment) {
		this.environment = environment;
	}

	public String getClusterEndpointUrlByDomainId(Long domainId, String serviceName) {
		return environment.getRequiredProperty("scc.discovery." + serviceName);
	}

}

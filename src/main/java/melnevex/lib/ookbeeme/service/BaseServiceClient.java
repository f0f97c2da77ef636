package melnevex.lib.ookbeeme.service;

import java.net.URL;

/**
 * A service session bound to one base URL.
 */
public abstract class BaseServiceClient {

	private final URL baseUrl;

	protected BaseServiceClient( URL baseUrl ) {
		this.baseUrl = baseUrl;
	}

	public URL getBaseUrl() {
		return baseUrl;
	}
}

package melnevex.lib.ookbeeme.service;

/**
 * A legacy request described by its endpoint and scope on a base URL the subclass gives.
 */
public abstract class BaseRequest {

	private final String endpoint;
	private final String scope;

	protected BaseRequest( String endpoint, String scope ) {
		this.endpoint = endpoint;
		this.scope = scope;
	}

	protected String getBaseUrl() {
		return "";
	}

	public String getEndpoint() {
		return endpoint;
	}

	public String getScope() {
		return scope;
	}

	/** The request's address: base URL, endpoint and scope joined. */
	public String getUrl() {
		return getBaseUrl() + endpoint + ( scope == null || scope.isEmpty() ? "" : "/" + scope );
	}
}

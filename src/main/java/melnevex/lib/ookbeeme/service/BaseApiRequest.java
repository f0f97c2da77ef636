package melnevex.lib.ookbeeme.service;

/**
 * A legacy typed request of the newer services (shop v4, payments, help): see ApiRequest.
 */
public abstract class BaseApiRequest<T> extends ApiRequest<T> {

	protected BaseApiRequest() {
	}

	protected BaseApiRequest( Class<T> responseType, String url ) {
		super( responseType, url );
	}
}

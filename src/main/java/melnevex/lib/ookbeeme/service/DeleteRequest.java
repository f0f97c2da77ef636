/*
 * Apache HttpClient request that reports DELETE as its method but keeps an entity-enclosing base,
 * so a body can be attached to a delete.
 */
package melnevex.lib.ookbeeme.service;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

class DeleteRequest extends HttpEntityEnclosingRequestBase {

	public final static String METHOD = "DELETE";

	public DeleteRequest( String uri ) {
		setURI( URI.create( uri ) );
	}

	public DeleteRequest( URI uri ) {
		setURI( uri );
	}

	public DeleteRequest() {
		super();
	}

	@Override
	public String getMethod() {
		return METHOD;
	}

}

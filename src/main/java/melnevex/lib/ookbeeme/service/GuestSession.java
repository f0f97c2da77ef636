/*
 * Service client built on a base URL that is passed to BaseServiceClient. It adds getters for a
 * user-API path set and a catalog service held in fields.
 */
package melnevex.lib.ookbeeme.service;

import java.net.URL;

import melnevex.lib.ookbeeme.service.catalogapi.MeClientCatalogAPIService;
import melnevex.lib.ookbeeme.service.userapi.UserApiPaths;

public class GuestSession extends BaseServiceClient {
	private final static String USER_API_PATH = "/userapi/";
	private final static String CATALOG_API_PATH = "/catalogapi/";

	private UserApiPaths userPaths;
	private MeClientCatalogAPIService catalogService;

	public UserApiPaths getUserPaths() {
		return userPaths;
	}

	public MeClientCatalogAPIService getCatalogService() {
		return catalogService;
	}

	public GuestSession( URL uri ) {
		super( uri );
	}
}

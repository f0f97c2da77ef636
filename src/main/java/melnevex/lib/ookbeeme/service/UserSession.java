/*
 * Service client for a signed-in user, built on the Me API base URL and holding one ready instance
 * of each feature service and path set. User accessors store no user. Each call reads the current
 * UserInfo from the ObClientMeService singleton, so it follows whichever user is current. copy
 * builds a fresh session on the same base URL.
 */
package melnevex.lib.ookbeeme.service;

import java.net.URL;

import melnevex.lib.ookbeeme.service.apipath.ApiPaths;
import melnevex.lib.ookbeeme.service.audioapi.AudioItemService;
import melnevex.lib.ookbeeme.service.audioapi.AudioService;
import melnevex.lib.ookbeeme.service.catalogapi.MeClientCatalogAPIService;
import melnevex.lib.ookbeeme.service.eventlog.UserEventLogEndpoint;
import melnevex.lib.ookbeeme.service.libraryapi.ClientLibraryAPIService;
import melnevex.lib.ookbeeme.service.libraryapi.CollectionLibraryAPIService;
import melnevex.lib.ookbeeme.service.iplocation.NetworkInfoHelper;
import melnevex.lib.ookbeeme.service.payment.PurchasableItemRequest;
import melnevex.lib.ookbeeme.service.push.PushNotificationUtils;
import melnevex.lib.ookbeeme.service.session.SessionHelper;
import melnevex.lib.ookbeeme.service.userapi.UserApiClient;
import melnevex.lib.ookbeeme.service.userapi.UserApiPaths;
import melnevex.lib.ookbeeme.services.message.MeClientMessageAPIServices;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.ProfileDetailInfo;
import melnevex.lib.ookbeeme.service.userapi.UserProfileInfo;

import org.json.JSONObject;

/**
 * BaseServiceClient keeps the base URL that copy reuses.
 */
public class UserSession extends BaseServiceClient {
	private final static String USER_API_PATH = "/userapi/";
	private final static String CATALOG_API_PATH = "/catalogapi/";

	private UserApiPaths userPaths = new UserApiPaths();
	private SessionHelper sessionHelper = new SessionHelper();
	private PushNotificationUtils pushNotificationUtils = new PushNotificationUtils();
	private NetworkInfoHelper networkInfoHelper = new NetworkInfoHelper();
	private MeClientCatalogAPIService catalogService = new MeClientCatalogAPIService();
	/**
	 * Reads MelnevexConfig's app config while the session is constructed, passing the app code and
	 * an empty second argument.
	 */
	private PurchasableItemRequest purchasableItemRequest = new PurchasableItemRequest( MelnevexConfig.getInstance()
			.getAppConfig()
			.getAppCode(),"" );
	private AudioService audioService = new AudioService();
	private AudioItemService audioItemService = new AudioItemService();
	private MeClientMessageAPIServices messageService = new MeClientMessageAPIServices();
	private ClientLibraryAPIService libraryService = new ClientLibraryAPIService();
	private CollectionLibraryAPIService collectionService = new CollectionLibraryAPIService();
	private ApiPaths apiPaths = new ApiPaths();
	private UserEventLogEndpoint eventLogEndpoint = new UserEventLogEndpoint();

	private UserApiClient userApiClient = new UserApiClient();

	public UserApiClient getUserApiClient() {
		return userApiClient;
	}

	public UserEventLogEndpoint getEventLogEndpoint() {
		return eventLogEndpoint;
	}

	public AudioItemService getAudioItemService() {
		return audioItemService;
	}

	public AudioService getAudioService() {
		return audioService;
	}

	public UserApiPaths getUserPaths() {
		return userPaths;
	}

	public ApiPaths getApiPaths() {
		return apiPaths;
	}

	public MeClientCatalogAPIService getCatalogService() {
		return catalogService;
	}

	public PurchasableItemRequest getPurchasableItemRequest() {
		return purchasableItemRequest;
	}

	public MeClientMessageAPIServices getMessageService() {
		return messageService;
	}

	public SessionHelper getSessionHelper() {
		return sessionHelper;
	}

	public PushNotificationUtils getPushNotificationUtils() {
		return pushNotificationUtils;
	}

	public ClientLibraryAPIService getLibraryService() {
		return libraryService;
	}

	public CollectionLibraryAPIService getCollectionService() {
		return collectionService;
	}

	public NetworkInfoHelper getNetworkInfoHelper() {
		return networkInfoHelper;
	}

	public UserSession( URL uri ) {
		super( uri );
	}

	/**
	 * Only the base URL carries over; every service field is created anew, and user data still
	 * comes from the singleton.
	 */
	public UserSession copy() {
		return new UserSession( getBaseUrl() );
	}

	// ---- the user this session acts for (ObClientMeService's current user record) ----

	private UserInfo user() {
		// Looked up on every call, so a held session sees a later login; ObClientMeService's
		// context must already be set.
		return ObClientMeService.getInstance().getUserContext().getUserInfo();
	}

	public UserInfo getUser() {
		return user();
	}

	public UserInfo getUserInfo() {
		return user();
	}

	public AuthSession getAuthSession() {
		return user().getAuthSession();
	}

	/**
	 * Changes the current user's session in place, and UserInfo also sends the new access token to
	 * the request factory and recomputes signedIn.
	 */
	public void setAuthSession( AuthSession authSession ) {
		user().setAuthSession( authSession );
	}

	public UserProfileInfo getProfile() {
		return user().getProfile();
	}

	public void setProfileDetail( ProfileDetailInfo profileDetail ) {
		user().setProfileDetail( profileDetail );
	}

	/**
	 * True only with a positive user id and a non-empty access token.
	 */
	public boolean isLoggedIn() {
		return user().isLoggedIn();
	}

	/**
	 * The current user's record JSON, the same form that flush stores.
	 */
	public JSONObject toJson() {
		return user().toJson();
	}

	/** Keeps the token the app's own service gave the signed-in user. */
	public void setSessionToken( String appToken ) {
		// Stored in MelnevexConfig rather than on UserInfo, so toJson and flush do not include it.
		MelnevexConfig.getInstance().setAppToken( appToken );
	}
}

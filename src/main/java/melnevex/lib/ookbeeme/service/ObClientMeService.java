/*
 * Process-wide singleton that holds the current user and keeps it in step with preferences, the
 * payment request factory and analytics. Construction builds the shared UserSession, installs a
 * guest, then restores a saved signed-in user. Each session change goes through updateUser, which
 * rebuilds the UserContext and fills in profile, tokens and permission status; saveSession then
 * calls flush to persist the record. The many getters return the same sessionManager or this
 * instance.
 */
package melnevex.lib.ookbeeme.service;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import logging.Logger;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.IoUtils;
import melnevex.lib.storage.StorageManager;
import melnevex.lib.urls.AuthorizedRequestFactory;
import melnevex.lib.urls.PayRequestProvider;
import melnevex.lib.urls.ServiceUrls;
import melnevex.lib.ookbeeme.service.apipath.PermissionStatus;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.ProfileDetailInfo;
import melnevex.lib.ookbeeme.service.userapi.UserProfileInfo;
import melnevex.lib.v3.config.MelnevexConfig;
import melnevex.lib.v3.prefs.AppPreferences;
import melnevex.lib.v3.prefs.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ObClientMeService {
	private static ObClientMeService instance;
	private final String TAG = ObClientMeService.class.getSimpleName();
	private UserSession userSession;
	private UserContext<UserSession> userContext;
	/**
	 * Initialized before the constructor body runs, so at that moment userContext is still null.
	 */
	private final SessionManager sessionManager = new SessionManager( this );
	/**
	 * Cached permission-status JSON in the app files directory; updateUser reads it when the user
	 * has no status.
	 */
	public static final String USER_ANALYTIC_FILE = "userAnalytic.ob";

	private ObClientMeService() {
		try {
			// The session is created first because updateUser attaches it to every context it
			// builds.
			userSession = new UserSession( new URL( ServiceUrls.getMeApiUrl() ) );
			// Installs a guest so a context exists even when no saved user is found; isLogin false
			// skips the token and file steps.
			updateUser( new UserInfo( "Guest", false ), new AuthSession(), false, false );
			restoreSession();
		} catch( MalformedURLException e ) {
		}
	}

	/**
	 * Takes back the user saved by the last sign-in (AppPreferences' OB token), if one is saved.
	 */
	private void restoreSession() {
		// Without an Android context the preferences can't be read, so the guest stays current.
		if( MelnevexConfig.getInstance().getContext() == null ) {
			return;
		}
		UserInfo saved = AppPreferences.getOBProfile( MelnevexConfig.getInstance().getContext() );
		// Only a record with a positive user id and a non-empty token is restored; isLogin false
		// skips switching the request factory to Active and writing the user file.
		if( saved != null && saved.isLoggedIn() ) {
			updateUser( saved, saved.getAuthSession(), false, false );
		}
	}

	/**
	 * Saves the current user (its JSON record, tokens included) so the next start signs it in
	 * again; a guest clears the saved record.
	 */
	public void flush() {
		if( MelnevexConfig.getInstance().getContext() == null ) {
			return;
		}
		// Judged by isLoggedIn (user id and access token), not by the signedIn flag.
		if( userContext.getUserInfo().isLoggedIn() ) {
			AppPreferences.saveOBToken( MelnevexConfig.getInstance().getContext(), userContext.getUserInfo().toJson().toString() );
		} else {
			AppPreferences.clearOBToken( MelnevexConfig.getInstance().getContext() );
		}
	}

	/**
	 * Makes the user current (see updateUser) and saves it for the next start.
	 */
	public void saveSession( UserInfo info, AuthSession authSession, boolean isLogin, boolean log ) {
		// Order matters: flush reads userContext, so updateUser must replace it first.
		updateUser( info, authSession, isLogin, log );
		flush();
	}

	/**
	 * setCurrentUser, updateSession, setUser and login all route into saveSession; setUser never
	 * logs, and login always passes isLogin true.
	 */
	public void setCurrentUser( UserInfo info, AuthSession authSession, boolean isLogin, boolean log ) {
		saveSession( info, authSession, isLogin, log );
	}

	public void updateSession( UserInfo info, AuthSession authSession, boolean isLogin, boolean log ) {
		saveSession( info, authSession, isLogin, log );
	}

	public void setUser( UserInfo info, AuthSession authSession, boolean isLogin ) {
		saveSession( info, authSession, isLogin, false );
	}

	/** The signed-in user, as the session / account / user managers of the callers see it. */
	public SessionManager getSession() {
		return sessionManager;
	}

	/**
	 * Every getter from here through getAccount returns the same SessionManager.
	 */
	public SessionManager getSessionManager() {
		return sessionManager;
	}

	public SessionManager getAccountManager() {
		return sessionManager;
	}

	public SessionManager getUserManager() {
		return sessionManager;
	}

	public SessionManager getAccountService() {
		return sessionManager;
	}

	public SessionManager getUserService() {
		return sessionManager;
	}

	public SessionManager getClient() {
		return sessionManager;
	}

	public SessionManager getComponent() {
		return sessionManager;
	}

	public SessionManager getUserObservable() {
		return sessionManager;
	}

	public SessionManager getAccount() {
		return sessionManager;
	}

	public UserInfo getUser() {
		return userContext.getUserInfo();
	}

	public UserContext<UserSession> getCurrentUser() {
		return userContext;
	}

	/** The signed-in user's record (a guest's before sign-in). */
	public UserInfo getUserInfo() {
		return userContext.getUserInfo();
	}

	/** The key analytics report this user under (see getUserIdKey). */
	public String getAnalyticsId() {
		return getUserIdKey();
	}

	public ObClientMeService getApi() {
		return this;
	}

	public melnevex.lib.ookbeeme.service.userapi.ApiPaths2 getApiPaths() {
		return new melnevex.lib.ookbeeme.service.userapi.ApiPaths2();
	}

	public ObClientMeService getAppConfig() {
		return this;
	}

	/** This client as the device service names it. */
	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	private final ClientInfo clientInfo = new ClientInfo();

	public MelnevexConfig getConfig() {
		return MelnevexConfig.getInstance();
	}

	public static ObClientMeService getInstance() {
		// The constructor runs restoreSession, so the first call may read preferences.
		if( instance == null ) {
			instance = new ObClientMeService();
		}
		return instance;
	}

	public UserSession getUserSession() {
		return userSession;
	}

	public void login( UserInfo userInfo, AuthSession authSession, boolean log ) {
		saveSession( userInfo, authSession, true, log );
	}

	/**
	 * Steps run in order: the guest profile, or a profile built from the session ids; then the
	 * shared UserSession; then login-only token and file work; then a cached permission status;
	 * then optional analytics. Example: a registered user with no profile gets the JSON of userId,
	 * melnevexNumericId and permissionLevel from authSession.
	 */
	public void updateUser( UserInfo info, AuthSession authSession, boolean isLogin, boolean log ) {
		// UserInfo.setAuthSession also sends the access token to the request factory and sets
		// signedIn from the session.
		info.setAuthSession( authSession );
		userContext = new UserContext<>( info, authSession );
		// When the context is not registered, an empty profile and the guest detail replace any
		// saved ones.
		if( !userContext.isRegistered() ) {
			info.setProfile( new UserProfileInfo() );
			info.setProfileDetail( ProfileDetailInfo.GUEST );
		} else if( info.getProfile() == null ) {
			// A sign-in that brings no Me-user record (e-mail, register) starts the profile from the
			// session's ids; the permission refresh (UserInfoLoader) then sets the full record.
			try {
				// A JSONException here leaves the profile null.
				info.setProfile( new UserProfileInfo( new JSONObject().put( "userId", authSession.getUserId() )
						.put( "melnevexNumericId", authSession.getMelnevexNumericId() )
						.put( "permissionLevel", authSession.getPermissionLevel() ) ) );
			} catch( JSONException e ) {
			}
		}
		userContext.setSession( userSession );

		if( isLogin ) {
			// A login without a session returns here, which also skips the permission-status load
			// and analytics.
			if( authSession == null ) {
				return;
			}

			//  update auth session to AuthorizedRequestFactory
			PayRequestProvider.getInstance()
					.getRequestFactory()
					.setAccessToken( authSession.getAccessToken() );
			PayRequestProvider.getInstance()
					.getRequestFactory()
					.setState( AuthorizedRequestFactory.State.Active );

			StorageManager.setCacheEnabled( true );
			boolean signedIn = info.isSignedIn();
			PayRequestProvider.getInstance()
					.setUser( info.getUserName(), authSession.getMelnevexNumericId(), info.isSignedIn() );
			// Name and sign-in flag joined by three pipes, e.g. reader|||true, encoded with the
			// platform charset.
			writeUserFile( ( info.getUserName() + "|||" + signedIn ).getBytes() );

		}

		// Runs only when the status is null, so a status already on the record is kept.
		if( userContext.getUserInfo()
				.getPermissionStatus() == null ) {
			File userFile = new File( MelnevexConfig.getInstance()
					.getApplication()
					.getFilesDir(), USER_ANALYTIC_FILE );
			// A cached file supplies the last status and unparseable JSON leaves it null; with no
			// file, an empty PermissionStatus is set.
			if( userFile.exists() ) {
				byte[] data = FileUtils.readBytes( userFile );
				try {
					JSONObject json = new JSONObject( new String( data ) );
					PermissionStatus analytic = new PermissionStatus( json );
					userContext.getUserInfo()
							.setPermissionStatus( analytic );
				} catch( JSONException e ) {
					e.printStackTrace();
				}
			} else {
				userContext.getUserInfo()
						.setPermissionStatus( new PermissionStatus() );
			}
		}

		if( log ) {
			logUserAnalytics();
		}
	}

	/**
	 * Overwrites user.txt in the primary app directory; open, write and close failures are printed
	 * and otherwise ignored.
	 */
	private void writeUserFile( byte[] data ) {
		File userFile = new File( StorageManager.getPrimaryAppDir(), "user.txt" );
		FileOutputStream output = null;
		try {
			output = new FileOutputStream( userFile );
			try {
				output.write( data );
			} catch( IOException e ) {
				e.printStackTrace();
			} finally {
				try {
					output.close();
				} catch( IOException e ) {
					e.printStackTrace();
				}
			}
		} catch( FileNotFoundException e ) {
			e.printStackTrace();
		}
	}

	public UserContext<UserSession> getUserContext() {
		return userContext;
	}

	/**
	 * Registered users are keyed by "me/" plus the user name (e.g. me/reader) and others by the
	 * device id. It reads the singleton, not this instance's fields.
	 */
	public String getUserKey() {
		if( getInstance().getUserContext()
				.isRegistered() ) {
			return "me/" + getInstance().getUserContext()
					.getUserInfo()
					.getUserName();
		}
		return IoUtils.getDeviceId();
	}

	/**
	 * Same rule as getUserKey but uses the session's numeric user id: user id 42 gives me/42.
	 */
	public String getUserIdKey() {
		if( userContext.isRegistered() ) {
			return "me/" + userContext.getUserInfo()
					.getAuthSession()
					.getUserId();
		} else {
			return IoUtils.getDeviceId();
		}
	}

	/**
	 * Returns early with no context or status. Otherwise it logs the values and sends one
	 * screen-view hit whose custom dimensions carry the same values, one index per value.
	 */
	public void logUserAnalytics() {
		if( userContext == null ) {
			return;
		}
		PermissionStatus analytic = userContext.getUserInfo()
				.getPermissionStatus();
		if( analytic == null ) {
			return;
		}

		Logger.error( TAG, "" + "user_permission_level : " + analytic.getPermissionLevel()
				+ "\nuser_is_registered : " + String.valueOf( userContext.isRegistered() )
				+ "\nuser_is_paid : " + String.valueOf( analytic.isPaid() )
				+ "\nuser_has_ever_trial : " + String.valueOf( analytic.hasEverTrial() )
				+ "\nuser_has_ever_paid : " + String.valueOf( analytic.hasEverPaid() )
				+ "\nuser_is_paid_disney : " + String.valueOf( analytic.isPaidDisney() )
				+ "\nuser_permission_disney : " + String.valueOf( analytic.getPermissionDisney() )
				+ "\nuser_melnevex_numeric_id : " + String.valueOf( userContext.getUserInfo()
				.getAuthSession()
				.getMelnevexNumericId() )
				+ "\nuser_device_id : " + IoUtils.getDeviceId()
		);

		// The cast requires the configured Application to be an AnalyticsApplication.
		com.google.android.gms.analytics.Tracker tracker = ( (AnalyticsApplication)MelnevexConfig.getInstance()
				.getApplication() ).getTracker( AnalyticsApplication.TrackerId.APP_TRACKER );

		com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder builder = new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder();
		builder.setCustomDimension( 2, String.valueOf( analytic.getPermissionLevel() ) );
		builder.setCustomDimension( 3, String.valueOf( userContext.isRegistered() ) );
		builder.setCustomDimension( 4, String.valueOf( analytic.isPaid() ) );
		builder.setCustomDimension( 5, String.valueOf( analytic.hasEverTrial() ) );
		builder.setCustomDimension( 14, String.valueOf( analytic.hasEverPaid() ) );
		builder.setCustomDimension( 15, String.valueOf( analytic.isPaidDisney() ) );
		builder.setCustomDimension( 16, String.valueOf( analytic.getPermissionDisney() ) );
		builder.setCustomDimension( 18, String.valueOf( userContext.getUserInfo()
				.getAuthSession()
				.getMelnevexNumericId() ) );
		builder.setCustomDimension( 19, IoUtils.getDeviceId() );
		tracker.send( builder.build() );

	}
}

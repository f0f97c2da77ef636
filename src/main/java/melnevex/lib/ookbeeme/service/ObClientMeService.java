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
import melnevex.lib.v3.prefs.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created process-wide holder of the shared UserSession and the current user context.
 */
public class ObClientMeService {
	private static ObClientMeService instance;
	private final String TAG = ObClientMeService.class.getSimpleName();
	private UserSession userSession;
	private UserContext<UserSession> userContext;
	public static final String USER_ANALYTIC_FILE = "userAnalytic.ob";

	/**
	 * Starts as a guest. If the URL is malformed, the exception is swallowed and both userSession
	 * and userContext stay null.
	 */
	private ObClientMeService() {
		try {
			userSession = new UserSession( new URL( ServiceUrls.getMeApiUrl() ) );
			updateUser( new UserInfo( "Guest", false ), new AuthSession(), false, false );
		} catch( MalformedURLException e ) {
		}
	}

	public static ObClientMeService getInstance() {
		if( instance == null ) {
			instance = new ObClientMeService();
		}
		return instance;
	}

	public UserSession getUserSession() {
		return userSession;
	}

	public void login( UserInfo userInfo, AuthSession authSession, boolean log ) {
		updateUser( userInfo, authSession, true, log );
	}

	/**
	 * The auth session is set on info before the context is built, because registration decides
	 * whether guest profile data replaces the profile.
	 */
	public void updateUser( UserInfo info, AuthSession authSession, boolean isLogin, boolean log ) {
		info.setAuthSession( authSession );
		userContext = new UserContext<>( info, authSession );
		if( !userContext.isRegistered() ) {
			info.setProfile( new UserProfileInfo() );
			info.setProfileDetail( ProfileDetailInfo.GUEST );
		}
		userContext.setSession( userSession );

		// A login with a null session returns here. That skips loading the permission status and
		// logging analytics.
		if( isLogin ) {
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
			// isSignedIn reads the singleton's context, which was replaced above, so it reflects
			// this info.
			boolean signedIn = info.isSignedIn();
			PayRequestProvider.getInstance()
					.setUser( info.getUserName(), authSession.getMelnevexNumericId(), info.isSignedIn() );
			// Overwrites user.txt with "name|||signedIn". Write errors are only printed.
			writeUserFile( ( info.getUserName() + "|||" + signedIn ).getBytes() );

		}

		// The stored status is loaded only when none is set yet. A missing file gives an empty
		// status. Unreadable JSON leaves the status null, and logUserAnalytics then does nothing.
		if( userContext.getUserInfo()
				.getPermissionStatus() == null ) {
			File userFile = new File( MelnevexConfig.getInstance()
					.getApplication()
					.getFilesDir(), USER_ANALYTIC_FILE );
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

	private void writeUserFile( byte[] data ) {
		File userFile = new File( StorageManager.getPrimaryAppDir(), "user.txt" );
		FileOutputStream output = null;
		try {
			output = new FileOutputStream( userFile );
			try {
				output.write( data );
				output.close();
			} catch( IOException e ) {
				e.printStackTrace();
			}
		} catch( FileNotFoundException e ) {
			e.printStackTrace();
		}
	}

	public UserContext<UserSession> getUserContext() {
		return userContext;
	}

	/**
	 * A registered user gets "me/" plus the user name; anyone else gets the device ID.
	 * getUserIdKey uses the user ID instead.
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
	 * Does nothing when there is no context or no permission status.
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

		com.google.android.gms.analytics.g_2 tracker = ( (AnalyticsApplication)MelnevexConfig.getInstance()
				.getApplication() ).getTracker( AnalyticsApplication.TrackerId.APP_TRACKER );

		// Each numeric index carries one value from the log line above. Changing an index changes
		// which slot gets that value.
		com.google.android.gms.analytics.d_2.f_2 builder = new com.google.android.gms.analytics.d_2.f_2();
		builder.a( 2, String.valueOf( analytic.getPermissionLevel() ) );
		builder.a( 3, String.valueOf( userContext.isRegistered() ) );
		builder.a( 4, String.valueOf( analytic.isPaid() ) );
		builder.a( 5, String.valueOf( analytic.hasEverTrial() ) );
		builder.a( 14, String.valueOf( analytic.hasEverPaid() ) );
		builder.a( 15, String.valueOf( analytic.isPaidDisney() ) );
		builder.a( 16, String.valueOf( analytic.getPermissionDisney() ) );
		builder.a( 18, String.valueOf( userContext.getUserInfo()
				.getAuthSession()
				.getMelnevexNumericId() ) );
		builder.a( 19, IoUtils.getDeviceId() );
		tracker.a( builder.b() );

	}
}

package melnevex.lib.ookbeeme.service;

import melnevex.lib.ookbeeme.service.userapi.ProfileDetailInfo;
import melnevex.lib.ookbeeme.service.userapi.UserProfileInfo;

import melnevex.lib.ookbeeme.service.userapi.AuthSession;

/**
 * The signed-in user as the screens and loaders reach it through ObClientMeService (its session,
 * account, user and client managers are all this one view). Every account/session/user getter
 * answers the current user record (UserInfo) of ObClientMeService, so a later sign-in or sign-out
 * is seen at once.
 */
public class SessionManager {

	private final ObClientMeService service;

	SessionManager( ObClientMeService service ) {
		this.service = service;
	}

	private UserInfo current() {
		return service.getUserContext().getUserInfo();
	}

	public UserInfo getAccount() {
		return current();
	}

	public UserInfo getCurrentAccount() {
		return current();
	}

	public UserInfo getCurrentUser() {
		return current();
	}

	public UserInfo getSession() {
		return current();
	}

	public UserInfo getUser() {
		return current();
	}

	public UserInfo getUserInfo() {
		return current();
	}

	public UserInfo getSessionInfo() {
		return current();
	}

	public SessionManager getAccountManager() {
		return this;
	}

	public SessionManager getSessionManager() {
		return this;
	}

	public boolean isLoggedIn() {
		return service.getUserContext().isLoggedIn();
	}

	/** Whether a reader is signed in (the detail page's Buy, read and wish-list checks ask this). */
	public boolean isSignedIn() {
		return isLoggedIn();
	}

	public String getUserId() {
		return current().getUserId();
	}

	public String getUserKey() {
		return service.getUserKey();
	}

	public AuthSession getAuthSession() {
		return current().getAuthSession();
	}

	public String getToken() {
		return current().getToken();
	}

	public String getAccessToken() {
		return current().getAccessToken();
	}

	/** The account's saved resources (profile details) are dropped by clear(). */
	public Storage getStorage() {
		return new Storage();
	}

	public void setResources( ProfileDetailInfo profileDetail ) {
		current().setResources( profileDetail );
	}

	public Config getConfig() {
		return new Config();
	}

	public class Storage {
		public void clear() {
			current().setProfileDetail( null );
		}
	}

	/** The signed-in user's purchase settings: its profile, and whether purchases go to the sandbox. */
	public class Config {
		public UserProfileInfo getUserProfile() {
			UserProfileInfo profile = current().getProfile();
			return profile != null ? profile : new UserProfileInfo();
		}

		/** A test build buys in the store's sandbox. */
		public boolean isSandboxMode() {
			return melnevex.config.AppConfig.IS_TEST_MODE;
		}

		public Settings getSettings() {
			return new Settings();
		}
	}

	/** The app's settings as the ads log sends them. */
	public static class Settings {
		/** The configured app id (MelnevexConfig) in number form; 0 when it is not a number. */
		public int getAppId() {
			String appId = melnevex.lib.v3.config.MelnevexConfig.getInstance().getAppId();
			try {
				return appId != null ? Integer.parseInt( appId.trim() ) : 0;
			} catch ( NumberFormatException e ) {
				return 0;
			}
		}
	}
}

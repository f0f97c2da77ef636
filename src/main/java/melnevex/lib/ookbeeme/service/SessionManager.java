package melnevex.lib.ookbeeme.service;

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

	public boolean isSignedIn() {
		return current().isSignedIn();
	}

	public int getUserId() {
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
}

package melnevex.lib.ookbeeme.service;

import melnevex.lib.ookbeeme.service.userapi.AuthSession;

/**
 * The current user: who it is (UserInfo, with its AuthSession) and the service session that
 * acts for it. A guest has an AuthSession without a user id or access token.
 */
public class UserContext<T> {
	private final UserInfo userInfo;
	private final AuthSession authSession;
	private T session;

	public UserContext( UserInfo userInfo, AuthSession authSession ) {
		this.userInfo = userInfo;
		this.authSession = authSession;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	/** The user's record (the "account" of the callers). */
	public UserInfo getAccount() {
		return userInfo;
	}

	private ClientInfo clientInfo;

	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	public void setClientInfo( ClientInfo clientInfo ) {
		this.clientInfo = clientInfo;
	}

	public T getSession() {
		return session;
	}

	public void setSession( T session ) {
		this.session = session;
	}

	/**
	 * A user with an account: the auth session names a user id.
	 */
	public boolean isRegistered() {
		return authSession != null && authSession.getUserId() > 0;
	}

	/**
	 * A registered user whose session carries an access token.
	 */
	public boolean isLoggedIn() {
		return isRegistered() && authSession.getAccessToken() != null && !authSession.getAccessToken().isEmpty();
	}

	public int getUserId() {
		return authSession == null ? -1 : authSession.getUserId();
	}
}

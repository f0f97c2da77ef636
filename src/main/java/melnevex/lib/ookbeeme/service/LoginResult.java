package melnevex.lib.ookbeeme.service;

import melnevex.lib.ookbeeme.service.userapi.AuthSession;

/**
 * The session a hashed-credential sign-in gives.
 */
public class LoginResult extends ApiResponse<AuthSession> {
}

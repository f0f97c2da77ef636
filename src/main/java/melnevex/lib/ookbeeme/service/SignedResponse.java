package melnevex.lib.ookbeeme.service;

import melnevex.lib.ookbeeme.service.userapi.AuthSession;

/**
 * The session a signed sign-in gives.
 */
public class SignedResponse extends ApiResponse<AuthSession> {
}

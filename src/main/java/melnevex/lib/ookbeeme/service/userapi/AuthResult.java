package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * The session a signed nonce request gives.
 */
public class AuthResult extends ApiResponse<AuthSession> {
}

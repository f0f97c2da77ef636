/*
 * ApiResponse whose payload type is AuthSession, the signed-in session.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class AuthSessionResponse extends ApiResponse<AuthSession> {
}

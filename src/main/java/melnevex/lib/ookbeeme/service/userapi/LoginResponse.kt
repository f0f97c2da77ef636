package melnevex.lib.ookbeeme.service.userapi

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * The account service's answer to a sign-in: the new session's tokens.
 */
class LoginResponse : ApiResponse<AuthSession>()

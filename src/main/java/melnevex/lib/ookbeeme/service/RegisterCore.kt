package melnevex.lib.ookbeeme.service

import melnevex.lib.ookbeeme.service.ApiResponse
import melnevex.lib.ookbeeme.service.userapi.AuthSession

/**
 * The account service's answer to a registration: the new account's session.
 */
class RegisterCore : ApiResponse<AuthSession>()

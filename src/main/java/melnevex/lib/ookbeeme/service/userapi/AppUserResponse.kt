package melnevex.lib.ookbeeme.service.userapi

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * The Me service's answer to a sign-in with an account token: the Me session (user id, app token).
 */
class AppUserResponse : ApiResponse<AuthSession>()

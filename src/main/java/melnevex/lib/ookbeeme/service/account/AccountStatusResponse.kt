package melnevex.lib.ookbeeme.service.account

import melnevex.lib.ookbeeme.service.ApiResponse
import melnevex.lib.ookbeeme.service.userapi.AuthSession

/**
 * The account's status flags (a global test user: data.isGlobalTest).
 */
class AccountStatusResponse : ApiResponse<AuthSession>()

package melnevex.lib.ookbeeme.service.userapi.account

import melnevex.lib.ookbeeme.service.ApiResponse
import melnevex.lib.ookbeeme.service.BooleanInfo

/**
 * The account service's answer to a sign-out.
 */
class SignoutCore : ApiResponse<BooleanInfo>()

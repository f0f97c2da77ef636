package melnevex.lib.ookbeeme.service.userapi.corporate

import melnevex.lib.ookbeeme.service.ApiResponse
import melnevex.lib.ookbeeme.service.BooleanInfo

/**
 * The learning service's answer to updating the user's corporate data.
 */
class UserCorporateUpdateResult : ApiResponse<BooleanInfo>()

package melnevex.lib.ookbeeme.service.response

import melnevex.lib.ookbeeme.service.ApiResponse
import melnevex.lib.ookbeeme.service.userapi.AuthSession

/**
 * The account service's answer to connecting a Facebook account: the session.
 */
class ConnectResponse : ApiResponse<AuthSession>()

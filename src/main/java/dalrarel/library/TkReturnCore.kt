package dalrarel.library

import melnevex.lib.ookbeeme.service.ApiResponse
import melnevex.lib.ookbeeme.service.BooleanInfo

/**
 * The TK service's answer to returning a borrowed item.
 */
class TkReturnCore : ApiResponse<BooleanInfo>()

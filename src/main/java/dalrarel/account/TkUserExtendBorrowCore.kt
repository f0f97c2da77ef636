package dalrarel.account

import melnevex.lib.ookbeeme.service.ApiResponse
import melnevex.lib.ookbeeme.service.BooleanInfo

/**
 * The TK service's answer to extending a loan.
 */
class TkUserExtendBorrowCore : ApiResponse<BooleanInfo>()

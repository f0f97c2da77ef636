package melnevex.lib.ookbeeme.service.userapi.points

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * The user's referral point transactions.
 */
class PointHistoryResponse : ApiResponse<PointTransactionList>()

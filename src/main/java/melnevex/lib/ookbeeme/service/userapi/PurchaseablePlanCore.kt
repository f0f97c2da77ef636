package melnevex.lib.ookbeeme.service.userapi

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * The plans the user may buy.
 */
class PurchaseablePlanCore : ApiResponse<PurchaseablePlanInfo>()

package melnevex.lib.ookbeeme.service.payment.purchase

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * The purchasable items of a gateway.
 */
class PurchaseResponse : ApiResponse<PurchaseItemList>()

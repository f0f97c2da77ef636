package melnevex.lib.ookbeeme.service.payment

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * Paysbuy prices of audio products.
 */
class PaysbuyPurchaseableItemCore : ApiResponse<PurchasableItemList>()

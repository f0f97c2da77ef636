package melnevex.lib.ookbeeme.service.payment;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * The purchasable items of the app.
 */
public class PurchasableItemsResponse extends ApiResponse<PurchasableItemList> {
}

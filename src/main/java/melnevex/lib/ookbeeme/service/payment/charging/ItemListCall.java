/*
 * An ApiResponse whose payload is a PurchasableItemList, so callers reach the items through
 * getList.
 */
package melnevex.lib.ookbeeme.service.payment.charging;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.ookbeeme.service.payment.PurchasableItemList;

public class ItemListCall extends ApiResponse<PurchasableItemList> {

    public ItemListCall() {
    }
}

/*
 * Declares a request whose result type is PurchasableItemsResponse, through ApiRequest's type
 * parameter.
 */
package melnevex.lib.ookbeeme.service.payment;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class PurchasableItemsRequest extends ApiRequest<PurchasableItemsResponse> {

    public PurchasableItemsRequest(String type) {
    }
}

/*
 * Declares a request whose result type is ItemListCall, through ApiRequest's type parameter.
 */
package melnevex.lib.ookbeeme.service.payment.charging;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class ItemListRequest extends ApiRequest<ItemListCall> {

    public ItemListRequest(String type) {
    }
}

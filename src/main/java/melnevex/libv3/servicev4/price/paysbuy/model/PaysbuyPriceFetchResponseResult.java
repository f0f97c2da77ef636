/*
 * Fixes ApiResponse's type argument to the priced-item list, giving a concrete class for the price
 * response.
 */
package melnevex.libv3.servicev4.price.paysbuy.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class PaysbuyPriceFetchResponseResult extends ApiResponse<PaysbuyPriceFetchResponseListInfo> {
}

/*
 * Response wrapper that carries a DiscountInfo payload for the discount payment request.
 */
package melnevex.libv3.servicev4.purchase.request.discount;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.libv3.servicev4.purchase.model.discount.DiscountInfo;

public class DiscountPaymentRespondResult extends ApiResponse<DiscountInfo> {
}

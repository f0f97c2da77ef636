package melnevex.libv3.servicev4.purchase.request.discount;

import melnevex.lib.urls.result.ApiResult;
import melnevex.libv3.servicev4.purchase.model.discount.DiscountInfo;

/**
 * Binds ApiResult to DiscountInfo so the payload decodes as one.
 */
public class DiscountPaymentRespondResult extends ApiResult<DiscountInfo> {
}

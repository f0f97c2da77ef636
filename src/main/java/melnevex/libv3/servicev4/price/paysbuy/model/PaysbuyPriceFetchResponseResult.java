package melnevex.libv3.servicev4.price.paysbuy.model;

import melnevex.lib.urls.model.BaseResult;

/**
 * The concrete subclass keeps the BaseResult type argument visible at runtime.
 */
public class PaysbuyPriceFetchResponseResult extends BaseResult<PaysbuyPriceFetchResponseListInfo> {
}

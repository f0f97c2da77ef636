package melnevex.libv3.servicev4.purchase.model;

import melnevex.lib.urls.response.BaseResponse;

/**
 * Response envelope whose data payload is a PurchaseOptionsInfo.
 */
public class PurchaseOptionsCore extends BaseResponse<PurchaseOptionsInfo> {
    public PurchaseOptionsCore() {
    }
}

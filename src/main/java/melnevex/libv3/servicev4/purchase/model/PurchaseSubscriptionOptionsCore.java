package melnevex.libv3.servicev4.purchase.model;

import melnevex.lib.urls.response.BaseResponse;

public class PurchaseSubscriptionOptionsCore extends BaseResponse<PurchaseSubscriptionOptionsInfo> {
    public PurchaseSubscriptionOptionsCore() {
    }
}

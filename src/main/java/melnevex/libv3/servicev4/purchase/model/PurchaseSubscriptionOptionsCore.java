/*
 * Response envelope from ApiResponse carrying a PurchaseSubscriptionOptionsInfo, in which each
 * payment kind may offer several options.
 */
package melnevex.libv3.servicev4.purchase.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class PurchaseSubscriptionOptionsCore extends ApiResponse<PurchaseSubscriptionOptionsInfo> {
    public PurchaseSubscriptionOptionsCore() {
    }
}

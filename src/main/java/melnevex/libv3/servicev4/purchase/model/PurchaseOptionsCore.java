/*
 * Response envelope from ApiResponse whose payload is a PurchaseOptionsInfo holding one option per
 * payment kind.
 */
package melnevex.libv3.servicev4.purchase.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class PurchaseOptionsCore extends ApiResponse<PurchaseOptionsInfo> {
    public PurchaseOptionsCore() {
    }
}

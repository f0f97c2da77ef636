package melnevex.libv3.servicev4.shop.topchart;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * One top-chart menu with its child menus.
 */
public class TopchartPaymentMenuRequestResult extends ApiResponse<TopchartPaymentMenuData> {
}

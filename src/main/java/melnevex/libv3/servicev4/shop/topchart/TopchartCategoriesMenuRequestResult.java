package melnevex.libv3.servicev4.shop.topchart;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Top-chart menu: data holds the menu widgets.
 */
public class TopchartCategoriesMenuRequestResult extends ApiResponse<TopchartCategoriesMenuData> {
}

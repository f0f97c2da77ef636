package melnevex.libv3.servicev4.shop.category;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Category widgets of a shop section.
 */
public class CategoryRequestResult extends ApiResponse<CategoryWidgetList> {
}

package melnevex.libv3.servicev4.shop.widget.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Shop v4 widget list: data holds the title, image and widgets.
 */
public class WidgetRequestResultServiceV4 extends ApiResponse<WidgetInfoListServiceV4> {
}

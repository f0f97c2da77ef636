package melnevex.libv3.servicev4.shop.widget.model.freemium;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Freemium widget list: data holds the title, image and widgets.
 */
public class FreemiumRequestResultServiceV4 extends ApiResponse<FreemiumInfoListServiceV4> {
}

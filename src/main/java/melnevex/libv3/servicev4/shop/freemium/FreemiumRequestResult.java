package melnevex.libv3.servicev4.shop.freemium;

import melnevex.lib.urls.response.DataResponse;

/**
 * Response typed with FreemiumInfoList as its data; declares nothing of its own.
 */
public class FreemiumRequestResult extends DataResponse<FreemiumInfoList> {
}

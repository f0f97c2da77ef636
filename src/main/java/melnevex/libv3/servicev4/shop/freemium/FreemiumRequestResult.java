/*
 * ApiResponse specialised to carry a FreemiumInfoList as its payload; it adds no members.
 */
package melnevex.libv3.servicev4.shop.freemium;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class FreemiumRequestResult extends ApiResponse<FreemiumInfoList> {
}

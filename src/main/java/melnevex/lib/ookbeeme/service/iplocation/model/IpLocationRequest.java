package melnevex.lib.ookbeeme.service.iplocation.model;

import melnevex.lib.urls.response.ApiResponse;

/**
 * ApiResponse envelope whose payload is a single IpLocationInfo.
 */
public class IpLocationRequest extends ApiResponse<IpLocationInfo> {
}

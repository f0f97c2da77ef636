/*
 * ApiResponse wrapper whose payload type is IpLocationInfo, with no members of its own.
 */
package melnevex.lib.ookbeeme.service.iplocation.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class IpLocationRequest extends ApiResponse<IpLocationInfo> {
}

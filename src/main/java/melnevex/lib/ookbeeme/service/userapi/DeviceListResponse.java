/*
 * ApiResponse whose data is a UserInfo; it adds no members.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class DeviceListResponse extends ApiResponse<UserInfo> {
}

/*
 * ApiResponse whose data is a ProfileDetailInfo; it adds no members.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class ResourceListResponse extends ApiResponse<ProfileDetailInfo> {
}

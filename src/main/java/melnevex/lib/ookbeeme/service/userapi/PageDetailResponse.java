/*
 * ApiResponse whose data is a PageDetailInfo; it adds no members.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class PageDetailResponse extends ApiResponse<PageDetailInfo> {
}

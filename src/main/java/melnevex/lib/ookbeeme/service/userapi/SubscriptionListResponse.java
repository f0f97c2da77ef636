/*
 * ApiResponse whose data is a single BooleanResponse; it adds no members.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class SubscriptionListResponse extends ApiResponse<BooleanResponse> {
}

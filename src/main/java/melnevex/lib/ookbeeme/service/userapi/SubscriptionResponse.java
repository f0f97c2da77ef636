/*
 * ApiResponse whose data is a SubscriptionInfo; it adds no members.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class SubscriptionResponse extends ApiResponse<SubscriptionInfo> {
}

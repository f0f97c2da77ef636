/*
 * ApiResponse whose payload type is UserSubscriptionInfo, the user's subscription state.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class UserSubscriptionResponse extends ApiResponse<UserSubscriptionInfo>{
}

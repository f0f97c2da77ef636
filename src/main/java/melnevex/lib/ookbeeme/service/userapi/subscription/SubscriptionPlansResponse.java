/*
 * Fixes ApiResponse's type parameter to SubscriptionPlans, giving a concrete reply class.
 */
package melnevex.lib.ookbeeme.service.userapi.subscription;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class SubscriptionPlansResponse extends ApiResponse<SubscriptionPlans> {
}

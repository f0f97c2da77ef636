package melnevex.libv3.service.userdata.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * All subscriptions of a user in an app: data holds the subscribed magazines.
 */
public class UserSubscriptionCore extends ApiResponse<SubscriptionList> {
}

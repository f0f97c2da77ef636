/*
 * Authorized request whose reply is SubscriptionListResponse; both arguments go straight to
 * AuthorizedApiRequest.
 */
package melnevex.lib.ookbeeme.service.userapi;

public class SubscriptionListRequest extends AuthorizedApiRequest<SubscriptionListResponse> {

    public SubscriptionListRequest(String userId, AuthSession session) {
        super(SubscriptionListResponse.class, userId, session);
    }
}

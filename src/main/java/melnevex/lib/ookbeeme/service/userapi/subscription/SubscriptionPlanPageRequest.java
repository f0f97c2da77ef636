/*
 * Authorized request whose reply is parsed into SubscriptionPlanPageResponse. Only the client id
 * and session are passed.
 */
package melnevex.lib.ookbeeme.service.userapi.subscription;

import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedApiRequest;

public class SubscriptionPlanPageRequest extends AuthorizedApiRequest<SubscriptionPlanPageResponse> {

    public SubscriptionPlanPageRequest(String clientId, AuthSession authSession) {
        super(SubscriptionPlanPageResponse.class, clientId, authSession);
    }

}

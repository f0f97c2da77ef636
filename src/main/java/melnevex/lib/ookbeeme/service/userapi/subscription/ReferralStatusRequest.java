/*
 * Authorized request whose reply is parsed into ReferralStatusResponse. Only the client id and
 * session go into it.
 */
package melnevex.lib.ookbeeme.service.userapi.subscription;

import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedApiRequest;

public class ReferralStatusRequest extends AuthorizedApiRequest<ReferralStatusResponse> {

    public ReferralStatusRequest(String clientId, AuthSession authSession) {
        super(ReferralStatusResponse.class, clientId, authSession);
    }

}

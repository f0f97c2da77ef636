/*
 * Request type whose reply is typed as FreemiumStatusResult, built from a user id, an access token
 * key, an API session token and an AuthSession.
 */
package melnevex.lib.ookbeeme.service.userapi.freemium.status;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;

public class FreemiumStatusRequest extends BaseApiRequest<FreemiumStatusResult> {
    public FreemiumStatusRequest(String userId, String accessTokenKey, String apiSessionToken,
                                 AuthSession authorizedSession) {
    }
}

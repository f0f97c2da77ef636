/*
 * Request type whose reply is typed as FreemiumTimerResult, built from a user id, an access token
 * key, an API session token and an AuthSession.
 */
package melnevex.lib.ookbeeme.service.userapi.freemium.timer;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;

public class FreemiumTimerRequest extends BaseApiRequest<FreemiumTimerResult> {
    public FreemiumTimerRequest(String userId, String accessTokenKey, String apiSessionToken,
                                 AuthSession authorizedSession) {
    }
}

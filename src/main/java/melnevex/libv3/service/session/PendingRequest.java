package melnevex.libv3.service.session;

import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;

/**
 * A request waiting for a usable session: TokenManager hands it the current session when the token
 * is valid, or once an expired one has been refreshed, and tells it when the refresh failed.
 */
public interface PendingRequest {

    void onTokenReady(AuthSession session);

    void onTokenFailed(ErrorInfo error);
}

package melnevex.libv3.listener;

import melnevex.lib.ookbeeme.service.userapi.AuthSessionResponse;

/**
 * Told by AccountLoader when there is no connection to refresh the session, and when a refreshed
 * session has been stored.
 */
public interface AppResources {

    void onNoConnection();

    void onAccountLoaded(AuthSessionResponse body);
}

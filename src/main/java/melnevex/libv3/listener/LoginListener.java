package melnevex.libv3.listener;

import melnevex.lib.ookbeeme.service.userapi.ShareableItem;
import melnevex.lib.storage.LoginType;

/**
 * Told how the sign-in and register dialogs end: signed in (and by which way), registered, cancelled,
 * and the request that waited for the sign-in.
 */
public interface LoginListener {

    void onLoggedIn(LoginType loginType, boolean autoSignIn);

    void onLogin(LoginType loginType, boolean navigationEnable);

    void onLoginCancelled();

    void onRegistered(String email, String registerBy);

    void onNewUserRegistered(String email, String registerBy);

    void onResumePendingRequest(String tag, ShareableItem item);
}

package melnevex.libv3.callback;

import melnevex.lib.ookbeeme.service.userapi.ShareableItem;
import melnevex.lib.ookbeeme.service.UserInfo;

/**
 * Account events of the shell: signed in or out, a screen to track, something to share, a cancelled or failed sign-in.
 */
public interface AccountListener {

    void onLoggedIn(UserInfo account, boolean isLoggedIn);

    void onLoggedOut();

    void onTrackEvent(String screenName, String screenUrl);

    void onShare(String title, ShareableItem item);

    void onCancelled();

    void onFailed(String screenName, String screenUrl);
}

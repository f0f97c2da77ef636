package melnevex.libv3.utilities;

import android.content.Context;

import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.v3.prefs.AppPreferences;

/**
 * The signed-in account at start-up.
 */
public final class AccountUtils {

    private AccountUtils() {
    }

    /**
     * Makes the session hold the signed-in account before anything checks it (FragmentTabs, before
     * it resumes the saved downloads): when the user saved by the last sign-in
     * (AppPreferences.getOBProfile) is not the session's current user userId (a guest's id when the
     * session was built before the saved user could be read), it is taken back into
     * ObClientMeService.
     */
    public static void initUser(Context context, String userId) {
        UserInfo saved = AppPreferences.getOBProfile(context);
        if (saved != null && saved.isLoggedIn() && !saved.getUserId().equals(userId)) {
            ObClientMeService.getInstance().updateUser(saved, saved.getAuthSession(), false, false);
        }
    }
}

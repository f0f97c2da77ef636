/*
 * Checks that a permission refresh overwrites a stale level in memory and in saved preferences.
 * The test registers and signs in a new account and sets it as the current user with a profile
 * record. It then gives the user permission level 3. After that it calls UserInfoLoader.load and
 * polls the main looper until a callback fills heard. A plain account must end at level 0 both in
 * the live user and in the profile read back from AppPreferences, and the saved session must still
 * hold the refresh token from sign-in.
 */
package melnevex.libv3.service.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.Calls;
import backend.StandInApplication;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.RegisterCore;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.userapi.LoginResponse;
import melnevex.lib.ookbeeme.service.userapi.ServerPermissionInfo;
import melnevex.lib.ookbeeme.service.userapi.ServerPermissionResponse;
import melnevex.lib.ookbeeme.service.userapi.UserProfileInfo;
import melnevex.lib.v3.prefs.AppPreferences;

/**
 * The permission refresh (FragmentTabs.refreshAccountInfo): the server's answer replaces what
 * the app held, so a reader who pays nothing drops to level 0 even when a higher level was kept
 * from before, and the refreshed session (its refresh token kept) is what is saved for the next start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class UserInfoLoaderTest {

    @Test
    public void theServersPermissionReplacesAStaleOneAndIsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // nanoTime keeps each run's account new.
        String email = "perm" + System.nanoTime() + "@example.com";
        Calls.complete((RequestListener<RegisterCore> l) -> ApiClient.getInstance().getUserApi()
                .register(email, "secret1", "Pia", "Perm", "ME_102", "machine-9", "F", "1990-01-01", l));
        LoginResponse login = Calls.complete(l -> ApiClient.getInstance().getUserApi()
                .signIn(email, "secret1", "device-9", Collections.emptyList(), l));
        UserInfo user = new UserInfo(email, false);
        // updateUser makes this UserInfo the current user with the sign-in session; the following
        // lines change that same object.
        ObClientMeService.getInstance().updateUser(user, login.getData(), false, false);
        // The Me-user record as an earlier refresh saved it with the session.
        user.setUserInfo(new UserProfileInfo(new JSONObject().put("userId", login.getData().getMelnevexNumericId())
                .put("melnevexNumericId", login.getData().getMelnevexNumericId())));
        // A premium level kept from an earlier session.
        ObClientMeService.getInstance().getUser().setServerPermission(
                new ServerPermissionInfo(new JSONObject().put("permisisonLevel", 3)));

        // Holds whichever callback answers first: the response on success, the ErrorInfo on
        // failure.
        final Object[] heard = new Object[1];
        UserInfoLoader.create().load(app, new UserInfoLoader.UserInfoCallback() {
            @Override
            public void onComplete6(ServerPermissionResponse body) {
                heard[0] = body;
            }

            @Override
            public void onError5(ErrorInfo error) {
                heard[0] = error;
            }
        });
        long end = System.currentTimeMillis() + 20_000;
        // Pumps the main looper every 5 ms for up to 20 s, because the load answers
        // asynchronously.
        while (heard[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }

        assertNotNull("the refresh answers", heard[0]);
        // Comparing the class tells a success response apart from an ErrorInfo, since both land in
        // heard.
        assertEquals(ServerPermissionResponse.class, heard[0].getClass());
        // Level 3 was set before load, so 0 here shows that the server's value replaced it instead
        // of being merged.
        assertEquals(0, ObClientMeService.getInstance().getUser().getServerPermission().getPermissionLevel());
        // Reads the profile back from preferences to show that the refreshed state was also
        // persisted.
        UserInfo saved = AppPreferences.getOBProfile(app);
        assertEquals(0, saved.getServerPermission().getPermissionLevel());
        // The refresh token saved after the refresh must be the one sign-in issued.
        assertEquals("the refresh keeps the refresh token", login.getData().getRefreshToken(), saved.getAuthSession().getRefreshToken());
    }
}

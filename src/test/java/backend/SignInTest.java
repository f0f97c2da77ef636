package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.model.ErrorInfo;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.RegisterCore;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.LoginResponse;
import melnevex.lib.ookbeeme.service.userapi.ResourceListResponse;
import melnevex.lib.ookbeeme.service.userapi.ServerPermissionResponse;
import melnevex.libv3.service.account.UserInfoLoader;

/**
 * A reader registers, then signs in with that password (its profile names its user id, as the
 * register dialog reads it); a wrong password is refused. After an e-mail sign-in the session has a
 * profile, and the permission refresh that follows (SignInDialog.onLoginSuccess) keeps the refresh
 * token and sets the Me-user record.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class SignInTest {

    /** The process-wide session outlives a test: the next ones start with a guest and no saved sign-in. */
    @After
    public void backToGuest() {
        ObClientMeService.getInstance().saveSession(new UserInfo("Guest", false), new AuthSession(), false, false);
    }

    @Test
    public void registeredReaderSignsIn() throws Exception {
        String email = "reader" + System.nanoTime() + "@example.com";
        RegisterCore registered = Calls.complete(l -> ApiClient.getInstance().getUserApi()
                .register(email, "secret1", "Ann", "Reader", "ME_102", "machine-1", "F", "1990-01-01", l));

        LoginResponse login = Calls.complete(l -> ApiClient.getInstance().getUserApi()
                .signIn(email, "secret1", "device-1", Collections.emptyList(), l));
        assertFalse(login.getData().getAccessToken().isEmpty());
        assertEquals(registered.getData().getMelnevexNumericId(), login.getData().getMelnevexNumericId());
        ResourceListResponse profile = Calls.complete(l -> ApiClient.getInstance().getUserApi().getProfile(login.getData(), l));
        assertEquals(login.getData().getUserId(), profile.getData().getUserId());

        Calls.Outcome<LoginResponse> wrong = Calls.run(l -> ApiClient.getInstance().getUserApi()
                .signIn(email, "not-the-password", "device-1", Collections.emptyList(), l));
        assertNull(wrong.result);
        assertNotNull(wrong.error);
        assertEquals("Wrong email or password", wrong.error.getMessage());
    }

    @Test
    public void emailSignInLeavesAProfileAndTheRefreshKeepsTheToken() throws Exception {
        String email = "session" + System.nanoTime() + "@example.com";
        Calls.<RegisterCore>complete(l -> ApiClient.getInstance().getUserApi()
                .register(email, "secret1", "Sam", "Reader", "ME_102", "machine-3", "M", "1991-02-03", l));
        AuthSession session = Calls.<LoginResponse>complete(l -> ApiClient.getInstance().getUserApi()
                .signIn(email, "secret1", "device-3", Collections.emptyList(), l)).getData();
        String refreshToken = session.getRefreshToken();
        // as SignInDialog.linkAccount makes the signed-in reader current
        ObClientMeService.getInstance().setCurrentUser(new UserInfo(email), session, true, false);
        assertEquals(session.getUserId(), ObClientMeService.getInstance().getUserSession().getProfile().getUserId());

        Object[] heard = new Object[1];
        UserInfoLoader.create().load(RuntimeEnvironment.getApplication(), new UserInfoLoader.UserInfoCallback() {
            @Override
            public void onComplete6(ServerPermissionResponse body) {
                heard[0] = body;
            }

            @Override
            public void onError5(ErrorInfo error) {
                heard[0] = error;
            }
        });
        Calls.idleUntil(() -> heard[0] != null);
        assertTrue(String.valueOf(heard[0]), heard[0] instanceof ServerPermissionResponse);
        assertEquals(refreshToken, session.getRefreshToken());
        assertEquals(email, ObClientMeService.getInstance().getUserSession().getProfile().getMelnevexId());
    }
}

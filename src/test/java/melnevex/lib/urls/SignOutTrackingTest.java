package melnevex.lib.urls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.StandInApplication;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.ookbeeme.service.RegisterCore;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.LoginResponse;
import backend.Calls;

/**
 * What sign-out (FragmentTabs.logout / clearUserSession) rests on: the tracking link of the
 * sign-in, kept with the saved session, is called and answered; the store user remembered at
 * sign-in is forgotten once the account state is set Empty, also for the next start.
 * (FragmentTabs.logout itself cannot run under the tests: its first step, FirebaseInstanceId.getInstance(),
 * needs an initialised FirebaseApp.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class SignOutTrackingTest {

    @Test
    public void signInTrackingLinkOutlivesTheSavedSessionAndIsAnswered() throws Exception {
        String email = "out" + System.nanoTime() + "@example.com";
        Calls.<RegisterCore>complete(l -> ApiClient.getInstance().getUserApi()
                .register(email, "secret1", "Sam", "Out", "ME_102", "machine-9", "M", "1990-01-01", (RequestListener<RegisterCore>) l));
        AuthSession session = (Calls.<LoginResponse>complete(l -> ApiClient.getInstance().getUserApi()
                .signIn(email, "secret1", "device-9", Collections.emptyList(), (RequestListener<LoginResponse>) l))).getData();
        AuthSession restored = new AuthSession(new JSONObject(session.toJson().toString()));
        assertNotNull("the sign-in gives a tracking link", restored.getRedirectUri());
        assertEquals(session.getRedirectUri(), restored.getRedirectUri());

        ApiResponse answer = Calls.<ApiResponse>complete(l -> ApiClient.getInstance().getTrackingApi()
                .sendTracking(restored.getRedirectUri(), (RequestListener<ApiResponse>) l));
        assertTrue(answer.isSuccess());
    }

    @Test
    public void storeUserIsRememberedUntilTheAccountIsEmptied() {
        PayRequestProvider.getInstance().saveUser("store@example.com", false);
        assertEquals(AccountState.Status.SignedIn, new PayRequestProvider().getAccountState().getStatus());
        PayRequestProvider.getInstance().getAccountState().setStatus(AccountState.Status.Empty);
        assertEquals(AccountState.Status.Empty, new PayRequestProvider().getAccountState().getStatus());
    }
}

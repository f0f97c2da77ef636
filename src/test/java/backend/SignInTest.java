package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.service.RegisterCore;
import melnevex.lib.ookbeeme.service.userapi.LoginResponse;

/** A reader registers, then signs in with that password; a wrong password is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class SignInTest {

    @Test
    public void registeredReaderSignsIn() throws Exception {
        String email = "reader" + System.nanoTime() + "@example.com";
        RegisterCore registered = Calls.complete(l -> ApiClient.getInstance().getUserApi()
                .register(email, "secret1", "Ann", "Reader", "ME_102", "machine-1", "F", "1990-01-01", l));

        LoginResponse login = Calls.complete(l -> ApiClient.getInstance().getUserApi()
                .signIn(email, "secret1", "device-1", Collections.emptyList(), l));
        assertFalse(login.getData().getAccessToken().isEmpty());
        assertEquals(registered.getData().getMelnevexNumericId(), login.getData().getMelnevexNumericId());

        Calls.Outcome<LoginResponse> wrong = Calls.run(l -> ApiClient.getInstance().getUserApi()
                .signIn(email, "not-the-password", "device-1", Collections.emptyList(), l));
        assertNull(wrong.result);
        assertNotNull(wrong.error);
        assertEquals("Wrong email or password", wrong.error.getMessage());
    }
}

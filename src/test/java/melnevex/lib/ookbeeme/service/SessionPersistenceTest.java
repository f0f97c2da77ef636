/*
 * Simulates a process restart by clearing the static instance fields of EncryptedPreferences and
 * ObClientMeService through reflection, so the next getInstance rebuilds the service from what was
 * saved. The test saves a signed-in user, restarts, and checks the name and session fields; it
 * then sets a guest with an empty session, restarts, and checks that nobody is logged in.
 */
package melnevex.lib.ookbeeme.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.utils.EncryptedPreferences;
import melnevex.lib.v3.config.MelnevexConfig;

/**
 * A signed-in user is saved and taken back by the next start; signing out forgets it.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionPersistenceTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MelnevexConfig.getInstance().init(app);
        Field preferences = EncryptedPreferences.class.getDeclaredField("instance");
        preferences.setAccessible(true);
        preferences.set(null, null); // opened again on this test's application, as in a new process
        restart();
    }

    /** A new process: the session singleton is built again. */
    private static void restart() throws Exception {
        // If this private static field is renamed, getDeclaredField throws NoSuchFieldException
        // and every test here fails.
        Field instance = ObClientMeService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * For userId 42 and token "tok-42" this gives refresh token "refresh-tok-42" and numeric id
     * 9000 + 42 = 9042.
     */
    private static AuthSession session(int userId, String token) throws Exception {
        JSONObject json = new JSONObject();
        json.put("id", userId);
        json.put("access", token);
        json.put("refresh", "refresh-" + token);
        json.put("melnevex_number_id", 9000 + userId);
        return new AuthSession(json);
    }

    @Test
    public void signedInUserSurvivesARestartAndSignOutIsForgotten() throws Exception {
        // setUp cleared both singletons, so the service starts from empty stored state.
        assertFalse(ObClientMeService.getInstance().getSession().isLoggedIn());

        ObClientMeService.getInstance().setCurrentUser(new UserInfo("reader@example"), session(42, "tok-42"), false, false);
        restart();

        UserInfo restored = ObClientMeService.getInstance().getUserContext().getUserInfo();
        assertTrue(ObClientMeService.getInstance().getSession().isLoggedIn());
        assertEquals("reader@example", restored.getUserName());
        // The access token is read through the account manager and the refresh token through the
        // user context, so both paths must return the restored session.
        assertEquals("tok-42", ObClientMeService.getInstance().getAccountManager().getAccount().getAuthSession().getAccessToken());
        assertEquals("refresh-tok-42", restored.getAuthSession().getRefreshToken());
        assertEquals(9042, restored.getAuthSession().getMelnevexNumericId());

        // A guest UserInfo with an empty AuthSession is how signing out is expressed here.
        ObClientMeService.getInstance().setUser(new UserInfo("Guest"), new AuthSession(), false);
        restart();
        assertFalse(ObClientMeService.getInstance().getSession().isLoggedIn());
    }
}

/*
 * Drives the points screen end to end against the backend the test application runs. It registers
 * a new account, signs it in, and hands the session to ObClientMeService. Only then does it build
 * the activity and wait for the balance text to arrive.
 */
package melnevex.libv3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Calls;
import backend.StandInApplication;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.RegisterCore;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.userapi.LoginResponse;

/**
 * The points screen of the profile shows the signed-in user's balance and referral code as the
 * server has them; a new account has no points.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class HoneyPointInformationActivityDialogTest {

    @Test
    public void aNewAccountSeesNoPointsAndItsReferralCode() throws Exception {
        // The nano-time suffix keeps the address unused across runs, so registration does not meet
        // an existing account.
        String email = "points" + System.nanoTime() + "@example.com";
        // Calls.complete turns the listener-based call into a returned value, as its use for login
        // below shows; the listener's type is spelled out so the lambda's type can be inferred.
        Calls.complete((RequestListener<RegisterCore> l) -> ApiClient.getInstance().getUserApi()
                .register(email, "secret1", "Pam", "Points", "ME_102", "machine-9", "F", "1990-01-01", l));
        LoginResponse login = Calls.complete(l -> ApiClient.getInstance().getUserApi()
                .signIn(email, "secret1", "device-9", Collections.emptyList(), l));
        // The user is set on the client service before the activity is built, so the screen loads
        // this account's data.
        ObClientMeService.getInstance().updateUser(new UserInfo(email, false), login.getData(), false, false);

        HoneyPointInformationActivityDialog activity =
                Robolectric.buildActivity(HoneyPointInformationActivityDialog.class).setup().get();
        // The checks rely on fixed layout positions: the first child of the content view holds the
        // balance at index 0 and the referral code at index 3, so a layout change breaks these
        // casts.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TextView balance = (TextView) root.getChildAt(0);
        TextView referral = (TextView) root.getChildAt(3);
        long end = System.currentTimeMillis() + 20_000;
        // The balance comes from the server off the main thread, so the main looper is run
        // repeatedly until text appears or 20 seconds pass; on a timeout the assertion below fails
        // on the empty text.
        while (balance.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }

        assertEquals("0 Points", balance.getText().toString());
        String code = referral.getText().toString();
        // The code must follow the label, and a trailing "null" would mean a missing value was
        // joined into the text.
        assertTrue(code, code.startsWith("Referral code: ") && code.length() > "Referral code: ".length()
                && !code.endsWith("null"));
    }
}

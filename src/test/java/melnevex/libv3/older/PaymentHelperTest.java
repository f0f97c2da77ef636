package melnevex.libv3.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.Calls;
import backend.StandInApplication;
import melnevex.lib.data.PayItemInfo;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.RegisterCore;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.userapi.LoginResponse;

/**
 * A payment goes to the gateway of its channel, and only for the payment codes that channel takes:
 * each gateway (the stand-in pays nothing and hands out no payment page) is heard by its own
 * message, no payment page opens and the payment never counts as started; an unknown channel or a
 * code the channel does not take sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class PaymentHelperTest {

    private Activity activity;
    private boolean started;
    private final List<PayItemInfo> cart = Collections.singletonList(
            new PayItemInfo("alacarte.BK1002", 1, "Book", 99f, "A paid book", "BK1002"));

    @Before
    public void signIn() throws Exception {
        String email = "payer" + System.nanoTime() + "@example.com";
        Calls.complete((RequestListener<RegisterCore> l) -> ApiClient.getInstance().getUserApi()
                .register(email, "secret1", "Pat", "Payer", "ME_102", "machine-9", "F", "1990-01-01", l));
        LoginResponse login = Calls.complete(l -> ApiClient.getInstance().getUserApi()
                .signIn(email, "secret1", "device-9", Collections.emptyList(), l));
        ObClientMeService.getInstance().updateUser(new UserInfo(email, false), login.getData(), false, false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts a payment and returns the message the gateway's answer gave (null: none within the wait). */
    private String pay(String channel, String paymentCode, long waitMillis) throws InterruptedException {
        ShadowToast.reset();
        new PaymentHelper(activity).startPayment(channel, 99f, paymentCode, cart, () -> started = true);
        long end = System.currentTimeMillis() + waitMillis;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eachChannelReachesItsOwnGatewayAndNothingIsPaid() throws Exception {
        assertEquals("OMISE : Error Cannot Get Service URL", pay("OMISE", PaymentHelper.CHANNEL_OMISE, 20_000));
        assertEquals("AIRPAY : Error Cannot Get Service URL", pay("airpay", "any", 20_000));
        assertEquals("2C2P : Error Cannot Get Service URL", pay("2C2P", PaymentHelper.CHANNEL_2C2P_WALLET, 20_000));

        assertNull("no payment page opens", shadowOf(activity).getNextStartedActivity());
        assertFalse("an unpaid gateway answer never starts a payment", started);
    }

    @Test
    public void unknownChannelsAndCodesTheChannelDoesNotTakeSendNothing() throws Exception {
        assertNull(pay("OMISE", PaymentHelper.CHANNEL_CREDIT_CARD, 1_500));
        assertNull(pay("2C2P", PaymentHelper.CHANNEL_OMISE, 1_500));
        assertNull(pay("BITCOIN", PaymentHelper.CHANNEL_OMISE, 1_500));
        assertFalse(started);
    }
}

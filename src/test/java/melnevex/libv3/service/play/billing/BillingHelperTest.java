/*
 * Exercises BillingHelper with no working Play billing, in two ways. In the first, the billing
 * intent binds to a bare Binder. In the second, the action cannot be bound at all. Each
 * SetupListener callback is recorded as a string in events, so the tests check the order and
 * status of failures. In both cases setup and launchPurchase each report BILLING_UNAVAILABLE, no
 * activity is started for a result, and getPurchases gives null. consumePurchase shows the
 * difference between the two: ITEM_NOT_OWNED when bound, BILLING_UNAVAILABLE when unbound.
 */
package melnevex.libv3.service.play.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Buying through Google Play when the store grants nothing (no Play store here): setup fails, no buy
 * flow starts, nothing is owned or consumed.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {

    /**
     * Request code passed to launchPurchase; the test then checks that no activity was started for
     * a result.
     */
    private static final int REQUEST_BUY = 1001;

    private final List<String> events = new ArrayList<>();

    /**
     * Every callback adds one entry, carrying the status where there is one, so events.get(0) is
     * the setup result and events.get(1) is the purchase attempt.
     */
    private BillingHelper.SetupListener recorder() {
        return new BillingHelper.SetupListener() {
            @Override
            public void onServiceDisconnected() {
                events.add("disconnected");
            }

            @Override
            public void onSetupSuccess(int status) {
                events.add("success " + status);
            }

            @Override
            public void onSetupFailure(int status) {
                events.add("failure " + status);
            }

            @Override
            public void onBillingReady() {
                events.add("ready");
            }
        };
    }

    @Test
    public void anUnpaidStoreGrantsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The store's billing service binds but answers as a device without Play billing does.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Billing"), new Binder());

        BillingHelper helper = new BillingHelper(activity, 1);
        helper.setSetupListener(recorder());
        helper.startSetup();
        // The service connection is delivered on the main looper, so idle is needed before the
        // setup result is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failure " + BillingHelper.BILLING_UNAVAILABLE, events.get(0));

        // No idle follows, so the second failure is reported synchronously by launchPurchase
        // itself.
        helper.launchPurchase("android.test.purchased", REQUEST_BUY, activity);
        assertEquals("failure " + BillingHelper.BILLING_UNAVAILABLE, events.get(1));
        assertNull("no buy flow may start", shadowOf(activity).getNextStartedActivityForResult());

        // With the service bound, consuming a product that is not owned gives ITEM_NOT_OWNED
        // rather than unavailable.
        assertEquals(BillingHelper.ITEM_NOT_OWNED, helper.consumePurchase("android.test.purchased", "inapp"));
        helper.dispose();
        assertNull(helper.getPurchases("inapp"));
    }

    @Test
    public void withoutTheStoreServiceNothingStarts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // bindService fails for this action, so setup cannot connect.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");

        BillingHelper helper = new BillingHelper(activity, 1);
        helper.setSetupListener(recorder());
        // No looper idle here: both failures are already in events, which shows that they are
        // reported synchronously when binding fails.
        helper.startSetup();
        helper.launchPurchase("android.test.purchased", REQUEST_BUY, activity);

        assertEquals("failure " + BillingHelper.BILLING_UNAVAILABLE, events.get(0));
        assertEquals("failure " + BillingHelper.BILLING_UNAVAILABLE, events.get(1));
        assertNull(helper.getPurchases("inapp"));
        assertEquals(BillingHelper.BILLING_UNAVAILABLE, helper.consumePurchase("android.test.purchased", "inapp"));
    }
}

/*
 * Tests InAppBilling through a billing service that Robolectric binds, and by handing it activity
 * results directly. Setup registers a Binder for the Play store billing bind intent before the
 * activity is built. Each listener callback adds a short tag to events. The tests compare the
 * whole list, which checks both which callback fired and how many times. events is cleared between
 * steps.
 */
package melnevex.libv3.buffet.inappbilling;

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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The subscription gate at the Play store: with the store answering unpaid nothing is bought, and a purchase
 * result only counts when its signature verifies against the app's key.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppBillingTest {

    private Activity activity;
    /**
     * Records the callbacks in the order they fire, one tag per call.
     */
    private final List<String> events = new ArrayList<>();

    private final InAppBilling.InAppBillingListener listener = new InAppBilling.InAppBillingListener() {
        @Override public void inAppBillingBuySuccsess(String purchaseData, String signature) { events.add("bought"); }
        @Override public void inAppBillingItemAlreadyOwned(String data, String signature) { events.add("owned"); }
        @Override public void inAppBillingInformation(String data, String signature) { events.add("information"); }
        @Override public void inAppBillingCanceled() { events.add("canceled"); }
        @Override public void inAppBillingConsumeSuccsess() { events.add("consumed"); }
        @Override public void inAppBillingItemNotOwned() { events.add("not owned"); }
        @Override public void inAppBillingFailure(String errorMessage) { events.add("failed"); }
    };

    @Before
    public void bindPlayStore() {
        // Robolectric hands back the given Binder only for a bind request that equals this intent,
        // including its package.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "BillingService"), new Binder());
        // The activity is built after the service is registered, so any bind made during or after
        // its setup finds the service.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void nothingIsBoughtWhileTheStoreAnswersUnpaid() {
        InAppBilling billing = new InAppBilling(activity, listener, "YOUR_GOOGLE_PLAY_LICENSE_KEY", 500);
        billing.launchPurchase("subs", "prem.1m", false);
        // Runs the work posted to the main looper, so the callbacks fire before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        // A subscription purchase ends in exactly one failure callback.
        assertEquals(List.of("failed"), events);
        // A null here means no purchase screen was started for a result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        events.clear();
        // The same billing object is used again, now with the inapp type and true; the test
        // expects only the not owned callback.
        billing.launchPurchase("inapp", "prem.1d", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("not owned"), events);
    }

    @Test
    public void aPurchaseResultCountsOnlyWithAVerifiedSignature() {
        InAppBilling billing = new InAppBilling(activity, listener, "YOUR_GOOGLE_PLAY_LICENSE_KEY", 500);
        // Builds the result the way a purchase flow would return it: a response code of 0, the
        // purchase JSON and a signature extra.
        Intent result = new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"prem.1m\",\"purchaseToken\":\"t\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        billing.handleActivityResult(Activity.RESULT_OK, result);
        // Even with RESULT_OK and code 0, the signature check decides the outcome, and here it
        // yields a failure, not bought.
        assertEquals(List.of("failed"), events);

        events.clear();
        // A canceled result carrying response code 1 fires only the canceled callback.
        billing.handleActivityResult(Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        assertEquals(List.of("canceled"), events);
    }
}

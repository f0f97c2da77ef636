/*
 * Tests BuyActivity for a book when Play billing gives nothing. signIn registers and signs in a
 * new account, adds its profile record, and installs a BuffetSetting whose refresh calls are
 * logged in refreshes. It also binds the billing intent to a bare Binder. buy() starts the
 * activity with the SKU, the content type and both price extras. One test shows that setup failure
 * closes the screen with a single refresh and no purchase flow. The other passes a Play result
 * straight to onActivityResult and waits for a refresh, which shows that the server refused the
 * receipt with one failure toast and no consume message.
 */
package melnevex.libv3.service.play.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.Calls;
import backend.StandInApplication;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.api.ApiClient;
import melnevex.lib.ookbeeme.listener.RequestListener;
import melnevex.lib.ookbeeme.service.ObClientMeService;
import melnevex.lib.ookbeeme.service.RegisterCore;
import melnevex.lib.ookbeeme.service.UserInfo;
import melnevex.lib.ookbeeme.service.userapi.LoginResponse;
import melnevex.lib.ookbeeme.service.userapi.UserProfileInfo;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.servicev4.purchase.model.GooglePurchaseInfo;
import melnevex.libv3.ui.base.setting.FragmentTabListener;
import melnevex.libv3.ui.base.shop.BuffetSetting;
import melnevex.libv3.ui.v4.dialog.price.option.GooglePurchaseOption;
import melnevex.libv3.ui.v4.purchase.item.BookItem;

/**
 * Buying one item through Google Play when nothing is paid: without Play billing the buy
 * screen closes without starting a purchase; a purchase Play reports is only granted by the
 * server's redeem, which refuses an unverified receipt, so the screen closes with the failure and
 * the purchase is not consumed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class BuyActivityTest {

    /**
     * The same SKU goes into the intent and into the purchase data's productId.
     */
    private static final String SKU = "melnevex.book.bk1002";
    /**
     * refresh calls arrive when the screen closes, so the second test waits for a refresh as its
     * end signal.
     */
    private final List<String> refreshes = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        // nanoTime keeps each run's account new.
        String email = "buyer" + System.nanoTime() + "@example.com";
        Calls.complete((RequestListener<RegisterCore> l) -> ApiClient.getInstance().getUserApi()
                .register(email, "secret1", "Bo", "Buyer", "ME_102", "machine-9", "F", "1990-01-01", l));
        LoginResponse login = Calls.complete(l -> ApiClient.getInstance().getUserApi()
                .signIn(email, "secret1", "device-9", Collections.emptyList(), l));
        UserInfo user = new UserInfo(email, false);
        // Makes this user current; the profile record is set on the same object afterwards.
        ObClientMeService.getInstance().updateUser(user, login.getData(), false, false);
        // The Me-user record as the account refresh keeps it with the session.
        user.setUserInfo(new UserProfileInfo(new JSONObject().put("userId", login.getData().getMelnevexNumericId())
                .put("melnevexNumericId", login.getData().getMelnevexNumericId())));
        // What FragmentTabs installs: the screens it refreshes when the buy screen closes.
        FragmentTabListener.getInstance().setBuffetSetting(new BuffetSetting() {
            @Override
            public void refresh(boolean a, boolean b) {
                refreshes.add("refresh");
            }
        });
        // The store's billing service binds but answers as a device without Play billing does.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Billing"), new Binder());
    }

    /**
     * setup() runs the activity through resume, so it has already started billing setup when
     * returned. The price extras carry a BookItem and a GooglePurchaseOption for BK1002.
     */
    private ActivityController<BuyActivity> buy() {
        BookInfo book = new BookInfo();
        book.setCode("BK1002");
        GooglePurchaseInfo product = new GooglePurchaseInfo();
        product.setProductId(SKU);
        product.setTitle("A paid book");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyActivity.class)
                .putExtra(BuyActivity.SKU_KEY, SKU)
                .putExtra(BuyActivity.WIDGET_ID_KEY, "0.feature_book")
                .putExtra(BuyActivity.BUY_TYPE, ContentType.BOOK.getIntValue())
                .putExtra(BuyActivity.KEY_EXTRA_PRICE_INFO, new BookItem(book, ContentType.BOOK))
                .putExtra(BuyActivity.KEY_EXTRA_PRICE_ITEM_INFO,
                        new GooglePurchaseOption("", product, "BK1002", false, false, ContentType.BOOK, false));
        return Robolectric.buildActivity(BuyActivity.class, intent).setup();
    }

    @Test
    public void withoutPlayBillingTheBuyScreenClosesWithoutAPurchase() {
        Activity activity = buy().get();
        // Runs the billing connection result, which makes the activity finish.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull("no buy flow may start", shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(activity.isFinishing());
        // Exactly one refresh shows that the activity closed once through the buy-setting path.
        assertEquals(List.of("refresh"), refreshes);
    }

    @Test
    public void aReportedPurchaseIsRefusedByTheServerAndNotConsumed() throws Exception {
        // The activity's own billing setup also fails here, so the purchase result is passed in by
        // hand.
        BuyActivity activity = buy().get();
        // Clears earlier toasts so the count below covers only the result handling.
        ShadowToast.reset();
        // Mirrors the extras Play returns: response code 0, the purchase JSON and a signature. The
        // token and signature cannot be verified.
        Intent play = new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", new JSONObject().put("productId", SKU).put("orderId", "GPA.0001")
                        .put("purchaseToken", "unverified").toString())
                .putExtra("INAPP_DATA_SIGNATURE", "unsigned");
        // buy() may already have caused a refresh, so the list is cleared and the loop waits for
        // the refresh that handling this result causes.
        refreshes.clear();
        activity.onActivityResult(BuyActivity.REQUEST_BUY_ITEM, Activity.RESULT_OK, play);
        long end = System.currentTimeMillis() + 20_000;
        // The redeem call is asynchronous, so the main looper is pumped for up to 20 s.
        while (refreshes.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }

        // The failure text starts with "RequestFailure" and is used as the assertion message.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("RequestFailure"));
        assertTrue(activity.isFinishing());
        // Only one toast was shown after the reset, so no consume message followed the refusal.
        assertEquals("a refused purchase is never consumed (no consume message)", 1, ShadowToast.shownToastCount());
    }
}

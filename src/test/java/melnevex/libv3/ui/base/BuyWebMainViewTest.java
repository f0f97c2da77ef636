/*
 * Robolectric tests of BuyWebMainView: open() builds the page from an intent with a page address,
 * a callback address, a flow type of 107 and an invoice, and each test then reads the finished
 * page's result code and result intent through its shadow.
 */
package melnevex.libv3.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web payment page hands FragmentTabs' payment-result handling what it reads: the result
 * address's parameters, the invoice, the page text and the flow's "type" as result code.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyWebMainViewTest {

    private BuyWebMainView open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyWebMainView.class)
                .putExtra("url", "http://127.0.0.1:9/pay")
                .putExtra("key_callback_url", "http://payplus.result/info.aspx")
                .putExtra("type", 107)
                .putExtra("InvoiceNumber", "INV-9");
        // setup() takes the activity through create, start and resume, so the page has read its
        // extras before any test calls it.
        return Robolectric.buildActivity(BuyWebMainView.class, intent).setup().get();
    }

    @Test
    public void theResultAddressFinishesWithItsParametersAndTheFlowType() {
        BuyWebMainView page = open();
        assertFalse(page.isResultUrl("http://127.0.0.1:9/pay/step2"));
        assertTrue(page.isResultUrl("http://payplus.result/info.aspx?purchase_result=true&crc=00"));

        page.deliver("http://payplus.result/info.aspx?purchase_result=true&crc=00", "Payment Success");

        assertTrue(page.isFinishing());
        // The result code is the flow type 107 from the opening intent, not RESULT_OK.
        assertEquals(107, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        // The query's purchase_result=true arrives as a boolean extra and crc=00 as the string
        // "00", leading zero kept.
        assertTrue(result.getBooleanExtra("purchase_result", false));
        assertEquals("00", result.getStringExtra("crc"));
        assertEquals("INV-9", result.getStringExtra("inv"));
        assertEquals("Payment Success", result.getStringExtra("data_result"));
    }

    @Test
    public void leavingThePageReportsNoResult() {
        BuyWebMainView page = open();

        page.onBackPressed();

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        // The default here is true, so the test passes only if purchase_result is present and
        // false.
        assertFalse(result.getBooleanExtra("purchase_result", true));
        assertEquals("data_noresult", result.getStringExtra("data_result"));
    }
}

/*
 * Builds one option of each backend shape from JSON, through Gson and the option constructors,
 * then reads back the fields the purchase flow routes on. GooglePurchaseOption is built twice with
 * the two booleans after the item code flipped: false then true gives INAPP_ONEPRICE, and true
 * then false gives INAPP. A Google option has no price in its JSON, so its price text is expected
 * to be the PENDING_PRICE constant.
 */
package melnevex.libv3.ui.v4.dialog.price.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.purchase.model.FreePurchaseInfo;
import melnevex.libv3.servicev4.purchase.model.GooglePurchaseInfo;
import melnevex.libv3.servicev4.purchase.model.OthersPurchaseInfo;

/**
 * The purchase flow routes an option by its type (Google Play types go to the store) and then its
 * method (AIS, FREE, else the cart): the rows built from the backend's options must carry those.
 */
public class PurchaseOptionTest {

    /**
     * Gson fills the purchase-info models from JSON strings, so each case states only the fields
     * it needs.
     */
    private final Gson gson = new Gson();

    @Test
    public void rowsCarryTheTypeAndMethodThePurchaseFlowRoutesOn() {
        PurchaseOption onePrice = new GooglePurchaseOption("A", gson.fromJson("{\"productId\":\"sku.1\"}", GooglePurchaseInfo.class),
                "I1", false, true, ContentType.BOOK, false);
        PurchaseOption google = new GooglePurchaseOption("A", gson.fromJson("{\"productId\":\"sku.2\"}", GooglePurchaseInfo.class),
                "I1", true, false, ContentType.MAGAZINE, false);
        PurchaseOption ais = new OthersPurchaseOption("A", gson.fromJson(
                "{\"price\":49,\"priceText\":\"49 THB\",\"currencyCode\":\"THB\",\"purchaseCode\":\"pc\",\"method\":\"AIS\",\"issueAmount\":1}",
                OthersPurchaseInfo.class), "I1", false, ContentType.BOOK, false);
        PurchaseOption free = new PaidPurchaseOption("A", gson.fromJson("{\"purchaseCode\":\"f\",\"issueAmount\":3}", FreePurchaseInfo.class),
                "I1", true, ContentType.MAGAZINE, false);

        assertEquals(PurchaseOption.PriceItemType.INAPP_ONEPRICE, onePrice.getPriceItemType());
        assertEquals(PurchaseOption.PriceItemType.INAPP, google.getPriceItemType());
        // The purchase code of a Google option is the productId from its JSON.
        assertEquals("sku.2", google.getPurchaseCode());
        assertEquals(GooglePurchaseOption.PENDING_PRICE, google.getPriceText());
        assertTrue(google.isSubscriptionIssues());

        assertEquals("AIS", ais.getPurchaseMethod());
        // Prices are floats, and a delta of 0 demands an exact match, which 49 and 0 can meet.
        assertEquals(49f, ais.getPrice(), 0f);
        assertEquals("THB", ais.getCurrencyString());
        // No local payment info is given, so an empty list is expected rather than null.
        assertTrue(ais.getLocalPaymentInfos().isEmpty());

        // The free option reports the FREE method and a zero price with neither field in its JSON;
        // its issue count comes from issueAmount 3.
        assertEquals("FREE", free.getPurchaseMethod());
        assertEquals(0f, free.getPrice(), 0f);
        assertEquals(3, free.getIssueCount());
    }
}

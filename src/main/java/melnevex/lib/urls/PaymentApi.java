package melnevex.lib.urls;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import melnevex.lib.data.PayItemInfo;
import melnevex.lib.data.PaysbuyRequestInfo;
import melnevex.lib.data.RedeemInfo;

/**
 * Buys items through the store (operation PurchaseItems, for the signed-in user): the answer's
 * isSuccess tells whether the purchase went through. The requests are returned unstarted.
 */
public class PaymentApi {
    private static final Gson gson = new Gson();

    private StoreRequest<PaysbuyRequestInfo> purchase(String userCode, List<PayItemInfo> items, JsonObject extra) {
        JsonObject params = extra == null ? new JsonObject() : extra;
        params.addProperty("userCode", userCode);
        params.add("items", gson.toJsonTree(items));
        return new StoreRequest<>("PurchaseItems", params, PaysbuyRequestInfo.class);
    }

    public PaymentRequest<PaysbuyRequestInfo> requestPurchase(String userCode, List<PayItemInfo> items) {
        return purchase(userCode, items, null);
    }

    /** A purchase paid through PaysBuy: the total and the fee go with the items. */
    public PaymentRequest<PaysbuyRequestInfo> requestPayment(String userCode, String totalPrice, List<PayItemInfo> items, String payFee) {
        JsonObject extra = new JsonObject();
        extra.addProperty("totalPrice", totalPrice);
        extra.addProperty("payFee", payFee);
        return purchase(userCode, items, extra);
    }

    /**
     * Redeems a promotion code (operation RedeemPromotionCode, for the signed-in user): sku is
     * "1.0;productId;promotionCode", receipt the store receipt ("" for none), source where the
     * code came from. The answer's isSuccess and message tell the outcome.
     */
    public PaymentRequest<RedeemInfo> redeem(String sku, String receipt, String source) {
        JsonObject params = new JsonObject();
        params.addProperty("sku", sku);
        params.addProperty("receipt", receipt);
        params.addProperty("source", source);
        return new StoreRequest<>("RedeemPromotionCode", params, RedeemInfo.class);
    }
}

package melnevex.lib.data.inapp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A Google Play in-app purchase as the billing service reports it (the purchase data JSON and its
 * signature), kept with the time it was recorded here (AppPreferences.addPurchase stores it).
 * Field names differ from UserPurchaseLogInfo's, which extends this class and is stored the same way.
 */
public class PurchaseInfoInAppBilling implements Serializable {
    private String orderId;
    private String sku;
    private long purchaseTime;
    private String purchaseToken;
    private String originalJson;
    private String signature;
    private String savedTime;

    public PurchaseInfoInAppBilling() {
    }

    /**
     * @throws JSONException when purchaseData is not a JSON object
     */
    public PurchaseInfoInAppBilling(String purchaseData, String signature) throws JSONException {
        JSONObject json = new JSONObject(purchaseData);
        this.originalJson = purchaseData;
        this.signature = signature;
        this.orderId = json.optString("orderId");
        this.sku = json.optString("productId");
        this.purchaseTime = json.optLong("purchaseTime");
        this.purchaseToken = json.optString("token", json.optString("purchaseToken"));
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getTimeStamp() {
        return savedTime;
    }

    public void setTimeStamp(String timeStamp) {
        this.savedTime = timeStamp;
    }
}

/*
 * Payload of the purchase options response. It holds at most one Google, sandbox, free and
 * one-price Google option each, plus a list of other options.
 */
package melnevex.libv3.servicev4.purchase.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PurchaseOptionsInfo {
    @SerializedName(value = "google")
    private GooglePurchaseInfo google;
    @SerializedName(value = "sandbox")
    private SandboxPurchaseInfo sandbox;
    @SerializedName(value = "others")
    private List<OthersPurchaseInfo> others;
    @SerializedName(value = "free")
    private FreePurchaseInfo free;
    @SerializedName(value = "googleOnePrice")
    private GooglePurchaseInfo googleOnePrice;

    /**
     * Gson keeps this empty list when the "others" key is absent, so the list getter then returns
     * an empty copy.
     */
    public PurchaseOptionsInfo() {
        others = new ArrayList<>();
    }

    public GooglePurchaseInfo getGooglePurchaseInfo() {
        return google;
    }

    public SandboxPurchaseInfo getSandboxPurchaseInfo() {
        return sandbox;
    }

    /**
     * Returns a fresh copy, so callers can add or remove entries without changing this object's
     * list.
     */
    public List<OthersPurchaseInfo> getListOthersPurchaseInfos() {
        return new ArrayList<>(others);
    }

    public FreePurchaseInfo getFreePurchaseInfo() {
        return free;
    }

    public GooglePurchaseInfo getGoogleOnePrice() {
        return googleOnePrice;
    }
}

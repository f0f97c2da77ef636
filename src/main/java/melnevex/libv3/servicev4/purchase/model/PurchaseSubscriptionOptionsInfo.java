/*
 * Payload of the subscription options response. It is shaped like the single-purchase payload but
 * has a list of options for every payment kind. Each list starts empty and every getter returns a
 * fresh copy, so callers can reorder or filter the result while this object's lists stay
 * unchanged.
 */
package melnevex.libv3.servicev4.purchase.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PurchaseSubscriptionOptionsInfo {
    @SerializedName(value = "google")
    private List<GooglePurchaseInfo> google;
    @SerializedName(value = "sandbox")
    private List<SandboxPurchaseInfo> sandbox;
    @SerializedName(value = "others")
    private List<OthersPurchaseInfo> others;
    @SerializedName(value = "free")
    private List<FreePurchaseInfo> free;
    @SerializedName(value = "googleOnePrice")
    private List<GooglePurchaseInfo> googleOnePrice;

    /**
     * Gson keeps these empty lists for any key missing from the JSON, so the getters then return
     * empty lists instead of failing.
     */
    public PurchaseSubscriptionOptionsInfo() {
        google = new ArrayList<>();
        sandbox = new ArrayList<>();
        others = new ArrayList<>();
        free = new ArrayList<>();
        googleOnePrice = new ArrayList<>();
    }

    public List<GooglePurchaseInfo> getListGooglePurchaseInfos() {
        return new ArrayList<>(google);
    }

    public List<SandboxPurchaseInfo> getListSandboxPurchaseInfos() {
        return new ArrayList<>(sandbox);
    }

    public List<OthersPurchaseInfo> getListOthersPurchaseInfos() {
        return new ArrayList<>(others);
    }

    public List<FreePurchaseInfo> getListFreePurchaseInfos() {
        return new ArrayList<>(free);
    }

    public List<GooglePurchaseInfo> getListGoogleOnePrice() {
        return new ArrayList<>(googleOnePrice);
    }
}

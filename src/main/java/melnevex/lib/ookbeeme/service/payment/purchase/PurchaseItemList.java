/*
 * Gson model of the "items" array of a gateway's purchasable items.
 */
package melnevex.lib.ookbeeme.service.payment.purchase;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.payment.NewPurchasableItemInfo;

/**
 * The purchasable items of a gateway.
 */
public class PurchaseItemList {

    /**
     * Starts empty, so a reply with no "items" key gives an empty list rather than null.
     */
    @SerializedName("items")
    private List<NewPurchasableItemInfo> items = new ArrayList<>();

    public List<NewPurchasableItemInfo> getItems() {
        return items;
    }
}

/*
 * Holds two booleans from JSON, canPurchase and visible, filled by Gson; each stays false when its
 * key is absent.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.google.gson.annotations.SerializedName;

public class PurchaseFlags {
    @SerializedName("canPurchase")
    private boolean canPurchase;

    @SerializedName("visible")
    private boolean visible;

    public boolean getCanPurchase() {
        return this.canPurchase;
    }

    public boolean isVisible() {
        return this.visible;
    }
}

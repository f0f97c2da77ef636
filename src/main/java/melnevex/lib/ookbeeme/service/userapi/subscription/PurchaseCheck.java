package melnevex.lib.ookbeeme.service.userapi.subscription;

import com.google.gson.annotations.SerializedName;

public class PurchaseCheck {

    /**
     * Read-only model bound through Gson names; absent booleans default to false.
     */
    @SerializedName("canPurchase")
    private boolean canPurchase;

    @SerializedName("canUseReferralCode")
    private boolean canUseReferralCode;

    @SerializedName("userMessage")
    private String userMessage;

    public boolean getCanPurchase() {
        return canPurchase;
    }

    public boolean getCanUseReferralCode() {
        return canUseReferralCode;
    }

    public String getUserMessage() {
        return userMessage;
    }

    /** Whether the account may buy the package (it has no package that blocks the purchase). */
    public boolean isPurchasable() {
        return canPurchase;
    }

    /** The service's message about the check (e.g. why the package cannot be bought). */
    public String getMessage() {
        return userMessage;
    }

}

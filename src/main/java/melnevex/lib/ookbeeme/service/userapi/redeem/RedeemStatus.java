/*
 * Holds whether the account has redeemed and whether it can redeem now, filled by Jackson through
 * the JsonProperty keys. It also holds how many redemptions remain and the message shown when
 * redeeming is refused. Each field has a getter and a setter.
 */
package melnevex.lib.ookbeeme.service.userapi.redeem;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RedeemStatus {

    /**
     * Three fixed status strings, published as constants so callers compare against these values
     * rather than typed literals.
     */
    public static final String STATUS_UNAVAILABLE = "unavailable";
    public static final String STATUS_AVAILABLE = "available";
    public static final String STATUS_CLAIMED = "claimed";

    @JsonProperty("hasRedeemed")
    private boolean hasRedeemed;

    @JsonProperty("canRedeem")
    private boolean canRedeem;

    @JsonProperty("cannotRedeemUserMessage")
    private String cannotRedeemUserMessage;

    /**
     * Stays 0 when the reply has no "remainingRedeemableCount" key.
     */
    @JsonProperty("remainingRedeemableCount")
    private int remainingRedeemableCount;

    public int getRemainingRedeemableCount() {
        return remainingRedeemableCount;
    }

    public void setRemainingRedeemableCount(int valueRemaining) {
        remainingRedeemableCount = valueRemaining;
    }

    public boolean getHasRedeemed() {
        return hasRedeemed;
    }

    public void setHasRedeemed(boolean hasRedeemed) {
        this.hasRedeemed = hasRedeemed;
    }

    public boolean getCanRedeem() {
        return canRedeem;
    }

    public void setCanRedeem(boolean canRedeem) {
        this.canRedeem = canRedeem;
    }

    public String getCannotRedeemUserMessage() {
        return cannotRedeemUserMessage;
    }

    public void setCannotRedeemUserMessage(String cannotRedeemUserMessage) {
        this.cannotRedeemUserMessage = cannotRedeemUserMessage;
    }
}

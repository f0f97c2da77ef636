/*
 * Points summary that Gson reads from JSON: a referral code, the current balance, rewarded and
 * redeemed totals, and a transactions value kept as one string.
 */
package melnevex.lib.ookbeeme.service.userapi.points;

import com.google.gson.annotations.SerializedName;

public class PointsInfo {

    public PointsInfo() {
        super();
    }

    @SerializedName("referralCode")
    private String referralCode;

    @SerializedName("currentPointsBalance")
    private int currentPointsBalance;

    @SerializedName("rewardedPoints")
    private int rewardedPoints;

    @SerializedName("redeemedPoints")
    private int redeemedPoints;

    /**
     * The transactions arrive here as a single string, not as a list; nothing in this class parses
     * them.
     */
    @SerializedName("transactions")
    private String transactions;

    public String getReferralCode() {
        return referralCode;
    }

    /**
     * getPoints returns this same field, so the two getters always agree.
     */
    public int getCurrentPointsBalance() {
        return currentPointsBalance;
    }

    /**
     * The points the user holds now: the current balance.
     */
    public int getPoints() {
        return currentPointsBalance;
    }

    public int getRewardedPoints() {
        return rewardedPoints;
    }

    public int getRedeemedPoints() {
        return redeemedPoints;
    }

    public String getTransactions() {
        return transactions;
    }

}

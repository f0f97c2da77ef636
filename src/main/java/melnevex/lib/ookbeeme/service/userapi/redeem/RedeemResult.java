/*
 * Holds the outcome of one redeem attempt, filled by Gson. The JSON key "isSuccess" maps to the
 * field success, which getSuccess reads.
 */
package melnevex.lib.ookbeeme.service.userapi.redeem;

import com.google.gson.annotations.SerializedName;

public class RedeemResult {

    /**
     * Left at 0 when the reply has no "dayCount" key.
     */
    @SerializedName("dayCount")
    private int dayCount;

    @SerializedName("isSuccess")
    private boolean success;

    @SerializedName("userMessage")
    private String userMessage;

    public int getDayCount() {
        return dayCount;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getUserMessage() {
        return userMessage;
    }

}

package melnevex.lib.data;

import com.google.gson.annotations.SerializedName;

/**
 * Result of redeeming a promotion code: whether it worked and the message to show.
 */
public class RedeemInfo {
    @SerializedName("isSuccess")
    private boolean success;
    @SerializedName("message")
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}

package melnevex.lib.data;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of a Paysbuy payment request: whether it was accepted, the reference to pay with, or the
 * error to show.
 */
public class PaysbuyRequestInfo {
    @SerializedName("isSuccess")
    private boolean success;
    @SerializedName("refString")
    private String refString;
    @SerializedName("errorMessage")
    private String errorMessage;

    public boolean isIssucess() {
        return success;
    }

    public String getRefString() {
        return refString;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

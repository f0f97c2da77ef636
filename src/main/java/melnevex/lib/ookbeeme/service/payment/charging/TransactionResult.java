/*
 * Holds a transaction outcome read by Gson: an id, a success flag and a message, with getters
 * only. When their keys are absent, isSuccess is false and the strings are null.
 */
package melnevex.lib.ookbeeme.service.payment.charging;

import com.google.gson.annotations.SerializedName;

public class TransactionResult {

	@SerializedName("transactionId")
    private String transactionId;
	@SerializedName("isSuccess")
    private boolean isSuccess;
	@SerializedName("message")
    private String message;

    public TransactionResult() {
    }

    public String getTransactionId() {
        return transactionId;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }
}

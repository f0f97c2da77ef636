package melnevex.lib.urls;

/**
 * The answer of a PaymentRequest: the data, the service's message and whether the call worked.
 */
public class PaymentResponse<T> {
    private final T data;
    private final String message;
    private final boolean success;

    public PaymentResponse(T data, String message, boolean success) {
        this.data = data;
        this.message = message;
        this.success = success;
    }

    /** A successful answer. */
    public static <T> PaymentResponse<T> of(T data, String message) {
        return new PaymentResponse<>(data, message, true);
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    /** The answer's status (its message and outcome). */
    public PaymentResponse<T> getStatus() {
        return this;
    }

    /** The answer's data (what the service returned). */
    public T getResult() {
        return data;
    }

    /** Why the call failed (its message). */
    public String getError() {
        return message;
    }

    public T getBody() {
        return data;
    }

    public boolean isSuccessful() {
        return success;
    }

    public boolean isIssucess() {
        return success;
    }

    public String getErrorMessage() {
        return message;
    }
}

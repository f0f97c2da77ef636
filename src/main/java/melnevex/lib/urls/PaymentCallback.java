package melnevex.lib.urls;

/**
 * Hears a PaymentRequest on the main thread: onStart when it begins, then onResult with its
 * answer (which hands on to onResponse unless overridden).
 */
public interface PaymentCallback<T> {

    default void onStart() {
        onStarted();
    }

    default void onStarted() {
    }

    default void onResult(PaymentResponse<T> response) {
        onResponse(response);
    }

    default void onResponse(PaymentResponse<T> response) {
    }

    /** The request was cancelled before it answered. */
    default void onCancel() {
    }

    /** The request has ended (after its answer or cancel). */
    default void onFinish() {
    }
}

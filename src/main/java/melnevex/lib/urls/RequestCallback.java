package melnevex.lib.urls;

/**
 * Told when a numbered request has finished; Listener hears a request's answer.
 */
public interface RequestCallback {
    void onRequestFinished(int requestId);

    interface Listener<T> extends PaymentCallback<T> {
    }
}

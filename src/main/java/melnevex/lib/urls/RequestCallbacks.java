package melnevex.lib.urls;

/** The answer listener of the store requests (wish list ...). */
public final class RequestCallbacks {
    private RequestCallbacks() {
    }

    public interface ResponseListener<T> extends PaymentCallback<T> {
    }
}

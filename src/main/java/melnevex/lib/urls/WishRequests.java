package melnevex.lib.urls;

/** The answer callback of the wish-list requests. */
public final class WishRequests {
    private WishRequests() {
    }

    public interface ResponseCallback<T> extends PaymentCallback<T> {
    }
}

package melnevex.lib.urls;

/** The answer callback of the store requests (follow ...): override onResult. */
public final class ApiCallbacks {
    private ApiCallbacks() {
    }

    public interface Callback<T> extends PaymentCallback<T> {
    }
}

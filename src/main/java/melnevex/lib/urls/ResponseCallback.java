package melnevex.lib.urls;

/** Hears the answer of a loader's work. */
public interface ResponseCallback<T> extends PaymentCallback<T> {
}

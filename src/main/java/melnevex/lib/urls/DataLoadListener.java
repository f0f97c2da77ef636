package melnevex.lib.urls;

/**
 * Hears a list load: started, parts loaded, progress, data added or updated, and the final
 * answer.
 */
public interface DataLoadListener<T> extends PaymentCallback<T> {
    default void onLoadStarted() {
    }

    default void onPartLoaded(int partId, int pageIndex) {
    }

    default void onProgress(double progress) {
    }

    default void onReady() {
    }

    default void onDataChanged(T data, ListChange.Type type) {
    }
}

package melnevex.lib.urls;

/**
 * Hears an issue's pages load: started, progress, the page range ready, pages added or updated,
 * and the final answer.
 */
public interface PageListListener<T> extends PaymentCallback<T> {
    default void onRangeChanged(int from, int count) {
    }

    default void onProgress(double progress) {
    }

    default void onReady() {
    }

    default void onPagesChanged(T pages, PageChange.Type type) {
    }
}

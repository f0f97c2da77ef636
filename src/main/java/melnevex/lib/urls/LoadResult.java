package melnevex.lib.urls;

/** What a loader found (e.g. the cached pages of an issue). */
public class LoadResult<T> {
    private final T data;

    public LoadResult(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}

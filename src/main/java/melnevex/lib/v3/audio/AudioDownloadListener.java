package melnevex.lib.v3.audio;

/**
 * Told how an audiobook download goes. isCancelled is asked between chapters.
 */
public interface AudioDownloadListener {
    boolean isCancelled();

    void onStopped(CompactItem item);

    void onProgress(int percent);

    void onCompleted(CompactItem item);

    void onFailed(CompactItem item);
}

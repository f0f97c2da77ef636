package melnevex.lib.urls.progress;

/** Hears a download's progress. */
public interface ProgressCallback {
    void onStarted();

    default void onStart() {
        onStarted();
    }

    void onCompleted();

    void onFailed();

    /** One file of the download has ended (saved or not). */
    void onFileFinished(boolean success);
}

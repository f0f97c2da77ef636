package melnevex.lib.ui.listener;

/**
 * Told when a background job starts, finishes and fails.
 */
public interface ProgressCallback {
    void onStarted();

    void onCompleted();

    void onFailed();
}

package melnevex.lib.ui.callback;

/**
 * Told while the storage used by downloads is worked out.
 */
public interface StorageUsageCallback {
    void onCalculating();

    void onCalculated(long size);
}

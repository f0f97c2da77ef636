package melnevex.lib.ookbeeme.service.libraryapi.model;

/**
 * Where a saved download stands: not queued, waiting in the queue, or paused. The int value is
 * what the download-queue columns store.
 */
public enum DownloadQueueStatus {
    None(0),
    Queue(1),
    Pause(2);

    private final int value;

    DownloadQueueStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values give None.
     */
    public static DownloadQueueStatus fromValue(int value) {
        for (DownloadQueueStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return None;
    }
}

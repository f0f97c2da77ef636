package melnevex.lib.ui.download;

/**
 * Told the cover's size (in bytes) while it downloads.
 */
public interface CoverProgressListener {
    void onCoverSize(int size);

    void onMaxCoverSize(int size);
}

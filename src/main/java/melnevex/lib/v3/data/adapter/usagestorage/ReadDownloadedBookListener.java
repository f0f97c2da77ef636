package melnevex.lib.v3.data.adapter.usagestorage;

import java.util.List;

/**
 * Told while the downloaded library items are read: before, the total size, then the items.
 */
public interface ReadDownloadedBookListener {
    void onPrepareUI();

    void onFinishReadData(long usedSize);

    void onFinishReadDownloadUsageItem(List<UsageItemTarget> items);
}

package melnevex.lib.ui.download;

import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ui.download.model.DownloadState;

/**
 * Told by an issue reader about its download and the reading list it changes.
 */
public interface DownloadStateListener {
    void onRemoveAllReading();

    void onRemoveReading(boolean isReadingOnly);

    void onDownloadFinished(DownloadState state, ActiveFormat activeFormat);

    void onRefresh();
}

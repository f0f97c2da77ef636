package melnevex.lib.ui.download;

import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ui.download.model.DownloadState;

/**
 * Told how one download goes: opened in a format, running or not, completed or failed.
 */
public interface DownloadListener {
    void onOpen(DownloadState state, ActiveFormat format);

    void onStateChanged(boolean running);

    void onComplete();

    void onFailed();
}

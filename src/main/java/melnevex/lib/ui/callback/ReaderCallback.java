package melnevex.lib.ui.callback;

import melnevex.lib.item.ActiveFormat;
import melnevex.lib.ui.download.model.DownloadState;

/**
 * Told by a reader how preparing an issue ended: downloaded (in which format), cancelled, failed,
 * and the outcome of its login check.
 */
public interface ReaderCallback {
    void onDownloadComplete(DownloadState downloadState, ActiveFormat activeFormat);

    void onCancel();

    void onError();

    void onLoginChecked(boolean isLogin);
}

/*
 * Callback that receives a DownloadProgress each time a download's status changes.
 */
package melnevex.lib;

import melnevex.lib.ui.download.model.DownloadProgress;

public interface ProgressListener {
    void onStatusChanged(DownloadProgress progress);
}

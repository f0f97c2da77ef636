package melnevex.lib.ui.interactive;

import melnevex.lib.data.newmodel.FileInfo;

/**
 * Told when a downloaded file of an issue has been stored in place (its path is set on the info).
 */
public interface FileInfoListener {
    void onFileSaved(FileInfo info);
}

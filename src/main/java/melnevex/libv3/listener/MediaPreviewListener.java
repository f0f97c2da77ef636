package melnevex.libv3.listener;

import java.io.File;

/**
 * Told when a medium of a preview is saved or deleted, and when the view asks to retry or refresh.
 */
public interface MediaPreviewListener {

    void onImageSaved(File targetFile);

    void onImageDeleted(File targetFile);

    void onRetry();

    void onRefresh();
}

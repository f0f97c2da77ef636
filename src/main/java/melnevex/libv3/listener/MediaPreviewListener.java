package melnevex.libv3.listener;

import java.io.File;

/**
 * Told when a medium of a preview is saved or deleted.
 */
public interface MediaPreviewListener {

    void onImageSaved(File targetFile);

    void onImageDeleted(File targetFile);
}

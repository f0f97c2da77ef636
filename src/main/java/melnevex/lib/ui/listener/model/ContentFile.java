package melnevex.lib.ui.listener.model;

import java.io.File;

/**
 * Content stored on the device whose size can be worked out (FileSizeCalculator.calculate).
 */
public interface ContentFile {
    /**
     * The file or directory holding the content.
     */
    File getContentFile();

    /**
     * Told the bytes the content takes.
     */
    void setContentSize(long bytes);
}

package melnevex.lib;

import java.io.File;

/**
 * File helpers for the readers.
 */
public class FileUtils2 {

    /**
     * Told when a file the reader waits for is ready.
     */
    public interface Callback {
        void onReady();
    }

    /**
     * The file's absolute path, the form image-loader URIs take after their scheme.
     */
    public static String getUriPath(File file) {
        return file == null ? "" : file.getAbsolutePath();
    }
}

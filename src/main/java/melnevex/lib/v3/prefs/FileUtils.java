package melnevex.lib.v3.prefs;

import java.io.File;

import melnevex.lib.IoUtils;

/**
 * Reads and writes the small files the app keeps in its files directory (session, token, analytics).
 */
public class FileUtils {

    /**
     * The file's bytes, or null when it cannot be read.
     */
    public static byte[] readBytes(File file) {
        return IoUtils.readFile(file, false);
    }

    /**
     * Replaces the file's content; true when all was written.
     */
    public static boolean writeBytes(File file, byte[] data) {
        return IoUtils.writeBytes(file, data, false);
    }
}

package melnevex.lib.urls.cache;

import java.io.File;

/** Knows files already downloaded, so a FileRequest can use them instead of downloading. */
public interface CacheKeeper {
    /** The kept file of this id, or null. */
    File find(String fileId);
}

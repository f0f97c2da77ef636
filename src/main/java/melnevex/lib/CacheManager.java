package melnevex.lib;

import com.nostra13.universalimageloader.core.ImageLoader;

import melnevex.lib.v3.prefs.FileSizeCalculator;

/**
 * Drops what is cached about the library's content after content was removed: the stored usage
 * total (worked out again when next needed) and the covers held in memory.
 */
public class CacheManager {
    private static final CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        return instance;
    }

    public void clearCache() {
        FileSizeCalculator.cacheValid = false;
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }
}

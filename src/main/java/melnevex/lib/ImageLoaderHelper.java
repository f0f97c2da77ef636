/*
 * Holds one eagerly built set of Universal Image Loader display options and wraps the library's
 * singleton ImageLoader for cache checks, cache removal and preloading. The instance is created
 * when the class is first loaded, and each options object gets a new Handler, which needs a Looper
 * on that thread. So the first access must come from a thread that has one, normally the main
 * thread.
 */
package melnevex.lib;

import android.graphics.Bitmap;
import android.os.Handler;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.decode.ObImageSepiaDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;

import melnevex.lib.v3.config.MelnevexConfig;

public class ImageLoaderHelper {

    private static ImageLoaderHelper instance = new ImageLoaderHelper();
    private DisplayImageOptions loadingOptions;
    private DisplayImageOptions sepiaOptions;
    private DisplayImageOptions memoryOnlyOptions;
    private DisplayImageOptions fadeOptions;

    public static ImageLoaderHelper getInstance() {
        return instance;
    }

    protected ImageLoaderHelper() {

        // Default options for fading image
        fadeOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(250)) // Fade in over 250ms
                .bitmapConfig(Bitmap.Config.RGB_565)
                .handler(new Handler())
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        // Set on the built options' decoding object, so every load using fadeOptions decodes
        // purgeable bitmaps; sepiaOptions does not get this setting.
        fadeOptions.getDecodingOptions().inPurgeable = true;

        // Scales to the exact target size, whereas fadeOptions only scales down by powers of two.
        memoryOnlyOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .handler(new Handler())
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        memoryOnlyOptions.getDecodingOptions().inPurgeable = true;

        // Options with sepia effect
        sepiaOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(AppResources.Drawables.LOADING_PLACEHOLDER)
                .displayer(new ObImageSepiaDisplayer())
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .handler(new Handler())
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // Shows the placeholder while loading, caches in memory only and scales exactly.
        loadingOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(AppResources.Drawables.LOADING_PLACEHOLDER)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .handler(new Handler())
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        loadingOptions.getDecodingOptions().inPurgeable = true;

    }

    public DisplayImageOptions getFadeOptions() {
        return fadeOptions;
    }

    public DisplayImageOptions getMemoryOnlyOptions() {
        return memoryOnlyOptions;
    }

    public DisplayImageOptions getLoadingOptions() {
        return loadingOptions;
    }


    /**
     * The size images are loaded at ahead of display: the screen's.
     */
    public ImageSize getImageSize() {
        // Reads the display metrics on every call, so the size follows the current orientation.
        android.util.DisplayMetrics metrics = MelnevexConfig.getInstance().getContext().getResources().getDisplayMetrics();
        return new ImageSize(metrics.widthPixels, metrics.heightPixels);
    }

    public void removeCachedImage(String uri) {

        // The disk entry is removed only when isImageCached finds its file; the memory entry is
        // removed for any non-null uri, so a null uri does nothing.
        if (isImageCached(uri)) {
            DiskCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getDiskCache());
        }
        if (uri != null) {
            MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
        }

    }

    /**
     * Preloads without a view, skipping any uri already on disk; the size comes from
     * MelnevexConfig's image config, not getImageSize. An image held only in memory is loaded
     * again.
     */
    public void loadImageIfNeeded(String uri, ImageLoadingListener listener) {
        if (isImageCached(uri))
            return;

        ImageLoader.getInstance().loadImage(uri, MelnevexConfig.getInstance().getImageConfig().getImageSize(), listener);
    }


    /**
     * Checks only the disk cache: true when it maps url to a file that exists, false for null.
     * Loads using the cacheOnDisk(false) options above do not write to disk themselves.
     */
    public boolean isImageCached(String url) {
        boolean exists = false;

        if (url == null)
            return false;

        File imageFile = ImageLoader.getInstance().getDiscCache().get(url);

        if (imageFile != null && imageFile.exists()) {
            exists = true;
        }
        return exists;
    }

}

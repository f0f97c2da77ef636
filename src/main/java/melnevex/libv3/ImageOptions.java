package melnevex.libv3;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Universal Image Loader display options of the shop's covers and banners: the plain default
 * (memory and disk cache), or rounded corners with a placeholder shown while loading and on
 * failure.
 */
public final class ImageOptions {

    private ImageOptions() {
    }

    public static DisplayImageOptions getDefault() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    public static DisplayImageOptions defaultOptions() {
        return getDefault();
    }

    public static DisplayImageOptions getDefaultOptions() {
        return getDefault();
    }

    public static DisplayImageOptions create() {
        return getDefault();
    }

    /**
     * Corners rounded by cornerRadiusPx, with the placeholder drawable while loading and on
     * failure.
     */
    public static DisplayImageOptions create(int cornerRadiusPx, int placeholderRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(cornerRadiusPx))
                .build();
    }

    public static DisplayImageOptions createDisplayOptions(int cornerRadiusPx, int placeholderRes) {
        return create(cornerRadiusPx, placeholderRes);
    }

    public static DisplayImageOptions roundedOptions(int cornerRadiusPx, int placeholderRes) {
        return create(cornerRadiusPx, placeholderRes);
    }
}

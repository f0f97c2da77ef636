/*
 * Gives the Matisse picker an image engine that uses Glide to load each thumbnail and full image
 * from its Uri into the given ImageView, tied to the given Context.
 */
package melnevex.libv3.utilities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public class GlideImageLoader implements com.zhihu.matisse.engine.ImageEngine {

    /**
     * Thumbnails, GIF ones included, are center-cropped, while the two full-image methods load
     * without a crop.
     */
    @Override
    public void loadThumbnail(Context context, int reSize, Drawable placeholder,
                  ImageView imageView, Uri uri) {
        com.bumptech.glide.Glide.with(context)
                .load(uri)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int reSize, Drawable placeholder, ImageView imageView, Uri uri) {
        com.bumptech.glide.Glide.with(context)
                .load(uri)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        com.bumptech.glide.Glide.with(context)
                .load(uri)
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        com.bumptech.glide.Glide.with(context)
                .load(uri)
                .into(imageView);
    }

    /**
     * Returning true tells Matisse it may show GIFs animated.
     */
    @Override
    public boolean supportAnimatedGif() {
        return true;
    }

}

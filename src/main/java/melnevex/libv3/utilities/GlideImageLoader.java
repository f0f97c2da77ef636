package melnevex.libv3.utilities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Image loader handed to the picker in MediaPicker.pickImages.
 */
public class GlideImageLoader implements com.zhihu.matisse.a.a_2 {

    /**
     * All four loaders ignore the size and placeholder arguments and pass only the uri and target
     * view on. The first two add one extra call to the chain.
     */
    @Override
    public void a(Context context, int reSize, Drawable placeholder,
                  ImageView imageView, Uri uri) {
        com.bumptech.glide.l_2.c(context)
                .a(uri)
                .d()
                .a(imageView);
    }

    @Override
    public void b(Context context, int reSize, Drawable placeholder, ImageView imageView, Uri uri) {
        com.bumptech.glide.l_2.c(context)
                .a(uri)
                .d()
                .a(imageView);
    }

    @Override
    public void a(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        com.bumptech.glide.l_2.c(context)
                .a(uri)
                .a(imageView);
    }

    @Override
    public void b(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        com.bumptech.glide.l_2.c(context)
                .a(uri)
                .a(imageView);
    }

    /**
     * Always returns true.
     */
    @Override
    public boolean a() {
        return true;
    }

}

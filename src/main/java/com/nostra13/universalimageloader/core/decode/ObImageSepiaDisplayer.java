// The app's sepia displayer for Universal Image Loader (ImageLoaderHelper names it in UIL's package):
// it shows the loaded bitmap in sepia.
package com.nostra13.universalimageloader.core.decode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Draws the loaded bitmap into a new ARGB_8888 copy through a color filter and shows that copy;
 * the source bitmap is left unchanged.
 */
public class ObImageSepiaDisplayer implements BitmapDisplayer {

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        Bitmap sepia = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrix tint = new ColorMatrix();
        tint.setScale(1f, 0.95f, 0.82f, 1f);
        // Saturation 0 first turns each pixel gray; the scale then keeps red and cuts green and
        // blue, so gray 200 becomes about (200, 190, 164), a warm tint, while alpha is kept.
        matrix.postConcat(tint);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(sepia).drawBitmap(bitmap, 0, 0, paint);
        imageAware.setImageBitmap(sepia);
    }
}

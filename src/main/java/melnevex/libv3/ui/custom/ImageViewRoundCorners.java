package melnevex.libv3.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A custom image view that draws rounded corners for its image.
 *
 * This is achieved with a custom clip path and a corner radius definition.
 */
public class ImageViewRoundCorners extends ImageView {

    // =============================================================================================
    // Members
    // =============================================================================================

    public static float CORNER_RADIUS = 18f;

    // =============================================================================================
    // Lifecycle
    // =============================================================================================

    public ImageViewRoundCorners(Context context) {
        super(context);
    }

    public ImageViewRoundCorners(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewRoundCorners(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // =============================================================================================
    // View Methods
    // =============================================================================================

    @Override
    protected void onDraw(Canvas canvas) {
        // define path
        Path clipPath = new Path();
        // The rectangle covers the full view bounds, padding included, so the corners are rounded
        // at the view's edge rather than the image's. A new Path is allocated on every draw.
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        // CORNER_RADIUS is in canvas pixels, not dp, and it is static, so changing it affects
        // every instance on its next draw.
        clipPath.addRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, Path.Direction.CW);

        // clip canvas and draw image
        canvas.clipPath(clipPath);
        // The clip has to be set before super.onDraw. If the image were drawn first, its corners
        // would stay square.
        super.onDraw(canvas);
    }
}

package melnevex.lib.ui;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import melnevex.lib.data.PageInfo;
import melnevex.lib.ui.custom.BlockView;
import melnevex.lib.ui.interactive.listeners.WidgetListener;

/**
 * Base of the views that draw a reader page: the page transform (scale and offset) shared with
 * the panel holding it (BlockView), the paint pages are drawn with, and the listeners. Which pages
 * are loaded and shown depends on the page kind, so subclasses answer that.
 */
public abstract class ObBaseRenderView extends View {
    /**
     * The scale a page is shown at when not zoomed.
     */
    public static float baseScale = 1F;

    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    protected final Matrix currentMatrix = new Matrix();
    protected final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    protected BlockView blockView;
    protected WidgetListener widgetListener;

    public ObBaseRenderView(Context context) {
        super(context);
    }

    public void setBlockViewListener(BlockView blockView) {
        this.blockView = blockView;
    }

    public void setWidgetListener(WidgetListener widgetListener) {
        this.widgetListener = widgetListener;
    }

    public Matrix getCurrentMatrix() {
        return currentMatrix;
    }

    /**
     * Makes m the page transform and redraws.
     */
    public void applyMatrix(Matrix m) {
        if (m != currentMatrix) {
            currentMatrix.set(m);
        }
        invalidate();
    }

    /**
     * Redraws after the transform returned by getCurrentMatrix was changed in place.
     */
    public void refreshMatrix() {
        invalidate();
    }

    /**
     * Tells the panel the scale changed, so it can reset a zoom that went below the base scale.
     */
    public void notifyScaleChanged() {
        if (blockView != null) {
            blockView.checkResetScale();
        }
    }

    /**
     * Whether the page is shown smaller than the base scale.
     */
    public boolean shouldResetScale() {
        float[] values = new float[9];
        currentMatrix.getValues(values);
        return values[Matrix.MSCALE_X] < baseScale;
    }

    /**
     * The touch point in page coordinates (the inverse of the page transform).
     */
    public float[] getTouchPoint(MotionEvent event) {
        float[] point = new float[]{event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        if (currentMatrix.invert(inverse)) {
            inverse.mapPoints(point);
        }
        return point;
    }

    /**
     * Ends any zoom gesture.
     */
    public void resetTouch() {
        TouchState.getInstance().setMode(TouchState.TouchMode.Idle);
    }

    public void setColorFilter(ColorMatrixColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidate();
    }

    public abstract boolean isPageLoaded(PageInfo pageInfo);

    public abstract boolean isPageShown(PageInfo page);

    /**
     * Frees the page images.
     */
    public abstract void recycle();
}

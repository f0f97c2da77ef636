/*
 * Draws a cover image and, when the sample flag is set, a dark band with a centred label along its
 * bottom edge; completeness only changes the view's alpha.
 */
package melnevex.lib.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A library cover: a sample is marked with a "SAMPLE" band, and content not fully downloaded is
 * shown faded.
 */
public class ObLibraryImageView extends AppCompatImageView {
    private static final String SAMPLE_LABEL = "SAMPLE";

    private final Paint bandPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean sample;

    public ObLibraryImageView(Context context) {
        this(context, null);
    }

    public ObLibraryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bandPaint.setColor(Color.argb(180, 0, 0, 0));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The text size is 12 scaled pixels, so it follows the user's font scale, and the band
        // height is derived from it.
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setIsSample(boolean sample) {
        this.sample = sample;
        // Both setters go through postInvalidate or post, so they may be called from any thread;
        // the alpha change runs later on the UI thread.
        postInvalidate();
    }

    public void setIsComplete(boolean complete) {
        final float alpha = complete ? 1F : 0.5F;
        post(new Runnable() {
            @Override
            public void run() {
                setAlpha(alpha);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sample) {
            // The band is 1.8 times the text size, so 24px text gives a 43.2px band. The baseline
            // is the band's middle minus half of ascent plus descent, which centres the glyphs
            // because ascent is negative.
            float bandHeight = textPaint.getTextSize() * 1.8F;
            canvas.drawRect(0, getHeight() - bandHeight, getWidth(), getHeight(), bandPaint);
            canvas.drawText(SAMPLE_LABEL, getWidth() / 2F, getHeight() - bandHeight / 2F - (textPaint.descent() + textPaint.ascent()) / 2F, textPaint);
        }
    }
}

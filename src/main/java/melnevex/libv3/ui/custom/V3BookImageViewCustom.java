package melnevex.libv3.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import melnevex.libv3.R;

/**
 * A cover image with an optional "stripper": a diagonal ribbon across the top-left corner carrying a
 * short label (a highlight text, "Audio", or the buffet level of the item). Styles 1 to 4 are red,
 * blue, yellow and green; any other style uses the default dark ribbon.
 */
public class V3BookImageViewCustom extends AppCompatImageView {

    private static final int[] STYLE_COLORS = {
            Color.parseColor("#CC333333"), // 0: default
            Color.parseColor("#E53935"),   // 1: red
            Color.parseColor("#1E88E5"),   // 2: blue
            Color.parseColor("#FDD835"),   // 3: yellow
            Color.parseColor("#43A047"),   // 4: green
    };

    private final Paint ribbonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path ribbonPath = new Path();

    private String stripperText;
    private int stripperStyle;

    public V3BookImageViewCustom(Context context) {
        this(context, null);
    }

    public V3BookImageViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** Shows the ribbon with the given text in the given style (0 default, 1 red, 2 blue, 3 yellow, 4 green). */
    public void setStripper(String text, int style) {
        stripperText = text;
        stripperStyle = style;
        invalidate();
    }

    /** Removes the ribbon. */
    public void clearStripper() {
        setStripper(null, 0);
    }

    public void hideStripper() {
        clearStripper();
    }

    /**
     * The buffet ribbon: Disney items are marked "Disney"; an item whose permission level lies above
     * the member's subscription level is marked "Premium"; any other item has no ribbon.
     */
    public void setStripperBuffet(int permissionLevel, int memberLevel, boolean isDisney) {
        if (isDisney) {
            setStripper(getResources().getString(R.string.Disney), 2);
        } else if (permissionLevel > memberLevel) {
            setStripper(getResources().getString(R.string.Premium), 3);
        } else {
            clearStripper();
        }
    }

    public String getStripperText() {
        return stripperText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(stripperText)) {
            return;
        }
        int size = Math.min(getWidth(), getHeight()) / 2;
        if (size <= 0) {
            return;
        }
        float band = textPaint.getTextSize() * 1.8f;
        ribbonPaint.setColor(stripperStyle >= 0 && stripperStyle < STYLE_COLORS.length
                ? STYLE_COLORS[stripperStyle] : STYLE_COLORS[0]);
        ribbonPath.reset();
        ribbonPath.moveTo(0, size - band);
        ribbonPath.lineTo(size - band, 0);
        ribbonPath.lineTo(size, 0);
        ribbonPath.lineTo(0, size);
        ribbonPath.close();
        canvas.drawPath(ribbonPath, ribbonPaint);

        canvas.save();
        float center = size - band / 2f;
        canvas.rotate(-45f, center / 2f, center / 2f);
        canvas.drawText(stripperText, center / 2f, center / 2f - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        canvas.restore();
    }
}

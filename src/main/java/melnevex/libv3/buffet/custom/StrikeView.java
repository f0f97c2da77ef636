/*
 * Shows a text label inside a LinearLayout turned 45 degrees counter-clockwise, as a diagonal
 * strip. Each change of text or text size schedules two posted passes. The first pads the label's
 * sides by its own height, and the second makes this layout a square whose side is the padded
 * label's width.
 */
package melnevex.libv3.buffet.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import melnevex.libv3.AppResources;

@RemoteViews.RemoteView
public class StrikeView extends LinearLayout
{
    private TextView strikeTextView;

    public StrikeView(Context context)
    {
        super(context);
        initView();
    }

    public StrikeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public StrikeView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView()
    {
        inflate(getContext(), AppResources.LayoutIds.strikeView, this);
        // A negative rotation turns the whole layout counter-clockwise around its pivot.
        setRotation(-45f);
        strikeTextView = (TextView) findViewById(AppResources.ViewIds.strikeText);
    }

    public void setText(String text)
    {
        strikeTextView.setText(text);
        adjustPadding();
    }

    public void setStrikeTextSize(float textSize)
    {
        // textSize is taken in pixels, not sp.
        strikeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        adjustPadding();
    }

    private void adjustPadding()
    {
        // Posted so it runs after layout, when getHeight reflects the new text; for example, a
        // label 20 px tall gets 20 px of left and right padding.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                strikeTextView.setPadding(strikeTextView.getHeight(), strikeTextView.getPaddingTop(),
                        strikeTextView.getHeight(), strikeTextView.getPaddingBottom());

                invalidate();

                // Sizing is posted again because the label's width only includes the new padding
                // after another layout.
                adjustLayoutSize();
            }
        });
    }

    private void adjustLayoutSize()
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                // Needs layout params, so the view must already be in a parent. For example, a
                // label 60 px wide padded by 20 px each side measures 100 px, making the layout
                // 100 × 100.
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = strikeTextView.getWidth();
                params.height = strikeTextView.getWidth();
                setLayoutParams(params);

                invalidate();
            }
        });
    }
}

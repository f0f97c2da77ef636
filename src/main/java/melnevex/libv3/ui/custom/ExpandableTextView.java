/*
 * A TextView that shows a shortened copy of long text with a coloured ellipsis label, and switches
 * between that copy and the full text on each tap. setText stores the full text, builds the
 * collapsed copy with buildTrimmedText and shows whichever copy the collapsed flag selects. The
 * click listener flips that flag and redraws. setTrimLength rebuilds the collapsed copy, so a new
 * limit, including the one read from the trimLength style attribute at construction, applies at
 * once.
 */
package melnevex.libv3.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import melnevex.libv3.AppResources;

public class ExpandableTextView extends TextView
{
    // =============================================================================================
    // Constants
    // =============================================================================================

    private static final int DEFAULT_TRIM_LENGTH = 300;

    // =============================================================================================
    // Members
    // =============================================================================================

    private CharSequence originalText;
    private CharSequence collapsedText;
    private String ellipsisColor;
    private int trimLength;
    private BufferType bufferType;
    private boolean collapsed = true;
    /**
     * Static, so setEllipsis changes the label for every instance. Text that is already trimmed
     * keeps the old label until setText or setTrimLength rebuilds it.
     */
    private static String ellipsis = " See More...";

    // =============================================================================================
    // Lifecycle
    // =============================================================================================

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                AppResources.Styleables.ExpandableTextView);
        // Defaults to 300 characters when the style attribute is not set.
        setTrimLength(a.getInt(AppResources.Styleables.ExpandableTextView_trimLength, DEFAULT_TRIM_LENGTH));
        a.recycle();

        this.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When the text is not longer than trimLength, both copies are the same object, so
                // a tap changes nothing visible.
                collapsed = !collapsed;
                applyText();
                requestFocusFromTouch();
            }
        });
    }

    // =============================================================================================
    // General Methods
    // =============================================================================================

    private void applyText() {
        // Calls super.setText so the displayed copy does not pass back through the override below,
        // which would overwrite originalText with the trimmed text.
        super.setText(getDisplayedText(), bufferType);
    }

    private CharSequence getDisplayedText()
    {
        return collapsed ? collapsedText : originalText;
    }

    @Override
    public void setText(CharSequence text, BufferType type)
    {
        originalText = text;
        collapsedText = buildTrimmedText(text);
        bufferType = type;
        applyText();
    }
    public  void setEllipsis(String _ellipsis){
        ellipsis = _ellipsis;
    }

    public void setEllipsisColor(int color){
        // Only the low 24 bits are kept, so alpha is dropped: 0x80336699 becomes "#336699". The
        // new colour takes effect at the next rebuild of the collapsed copy.
        ellipsisColor = String.format("#%06X", (0xFFFFFF & color));
    }

    private CharSequence buildTrimmedText(CharSequence originalText)
    {
        // Only text strictly longer than the limit is trimmed. With trimLength 300, a
        // 350-character text becomes its first 300 characters, then "...", a non-breaking space,
        // two line breaks and the coloured label; a 300-character text or null is returned
        // unchanged. The cut works on toString(), so any styling in the original is absent from
        // the collapsed copy.
        if (originalText != null && originalText.length() > trimLength)
        {
            String trimString = originalText.toString().substring(0, trimLength);
            trimString += "...";

            SpannableStringBuilder builder = new SpannableStringBuilder(trimString);
            builder.append(Html.fromHtml("<font color='"+ ellipsisColor +"'>&nbsp;<br /><br />"+ ellipsis +"</font>"));

            return builder;
        }
        else
        {
            return originalText;
        }
    }

    // =============================================================================================
    // Accessors
    // =============================================================================================

    public CharSequence getOriginalText()
    {
        return originalText;
    }

    public void setTrimLength(int trimLength)
    {
        this.trimLength = trimLength;
        collapsedText = buildTrimmedText(originalText);
        applyText();
    }

    public int getTrimLength()
    {
        return trimLength;
    }
}

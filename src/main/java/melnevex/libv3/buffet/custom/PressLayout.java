/*
 * A LinearLayout that carries a press flag for other code to set and read. In this class the flag
 * does not change drawing or touch handling.
 */
package melnevex.libv3.buffet.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class PressLayout extends LinearLayout
{
    /**
     * False until setPress changes it.
     */
    private boolean isPress;

    public PressLayout(Context context)
    {
        super(context);
    }

    public PressLayout(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PressLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public boolean isPressing()
    {
        return isPress;
    }

    public void setPress(boolean isPress)
    {
        this.isPress = isPress;
    }
}

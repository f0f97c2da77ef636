/*
 * Base class for the sub-item rows of the package purchase screen. Each constructor runs the
 * superclass constructor, then inflateLayout with the system layout inflater, then initViews, so a
 * subclass supplies its layout and view lookups through these two hooks.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package.sub_item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public abstract class BaseBuyBuffetPackageSubItem extends LinearLayout {

    /**
     * Both hooks run inside the superclass constructor, before a subclass's own field initializers
     * run. Any subclass field given an initializer would overwrite the value that initViews
     * assigned.
     */
    public BaseBuyBuffetPackageSubItem(Context context) {
        super(context);
        inflateLayout((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        initViews();
    }

    public BaseBuyBuffetPackageSubItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        initViews();
    }

    public BaseBuyBuffetPackageSubItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        initViews();
    }

    protected abstract void inflateLayout(LayoutInflater inflater);

    protected abstract void initViews();
}

/*
 * Row that shows a package's name and its description. The layout is inflated into this view, the
 * two text views are looked up once while the object is being constructed, and the setters then
 * only replace their text.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package.sub_item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.Nullable;

import melnevex.libv3.AppResources;

public class BuyBuffetPackagePackageNameItem extends BaseBuyBuffetPackageSubItem {
    private TextView titleView;
    private TextView descriptionView;

    public BuyBuffetPackagePackageNameItem(Context context) {
        super(context);
    }

    public BuyBuffetPackagePackageNameItem(Context context,
                                           @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BuyBuffetPackagePackageNameItem(Context context,
                                           @Nullable AttributeSet attrs,
                                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateLayout(LayoutInflater inflater) {
        // Passing this as the root attaches the inflated children directly to this LinearLayout,
        // so initViews can find them with findViewById.
        inflater.inflate(AppResources.LayoutIds.buyBuffetPackageNameItem, this);
    }

    @Override
    protected void initViews() {
        // findViewById returns null if the layout lacks the id, and the setters below would then
        // throw on first use.
        titleView = findViewById(AppResources.ViewIds.packageNameText);
        descriptionView = findViewById(AppResources.ViewIds.packageNameDescText);
    }

    /**
     * Relies on initViews having already run, which the base constructor guarantees before any
     * caller can reach this method.
     */
    public void setPackageName(String packageName) {
        titleView.setText(packageName);
    }

    public void setPackageNameDesc(String desc) {
        descriptionView.setText(desc);
    }
}

/*
 * Row that shows a package's price and its currency label. It inflates its layout into itself and
 * looks up the price, currency and unit text views during construction. Prices are formatted with
 * a grouping pattern before they are displayed.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package.sub_item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.text.DecimalFormat;

import melnevex.libv3.AppResources;

public class BuyBuffetPackagePackagePriceItem extends BaseBuyBuffetPackageSubItem {

    private TextView priceView;
    private TextView currencyView;
    @SuppressWarnings("unused")
    private TextView unitView;

    public BuyBuffetPackagePackagePriceItem(Context context) {
        super(context);
    }

    public BuyBuffetPackagePackagePriceItem(Context context,
                                            @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BuyBuffetPackagePackagePriceItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateLayout(LayoutInflater inflater) {
        inflater.inflate(AppResources.LayoutIds.buyBuffetPackagePriceItem, this);
    }

    @Override
    protected void initViews() {
        priceView = findViewById(AppResources.ViewIds.priceText);
        currencyView = findViewById(AppResources.ViewIds.currencyText);
        unitView = findViewById(AppResources.ViewIds.unitText);
    }

    /**
     * The pattern allows at most two fraction digits and drops trailing zeros. In a locale that
     * uses comma and dot, 1234567.5f gives "1,234,567.5" and 99f gives "99". The separators follow
     * the default locale, because the pattern is built without explicit symbols.
     */
    private String formatPrice(float packagePrice) {
        String format = "#,###,###.##";
        DecimalFormat decimalFormat = new DecimalFormat(format);
        return decimalFormat.format(packagePrice);
    }

    public void setCurrencyText(String currencyText) {
        // A null or empty value leaves whatever text the layout or an earlier call set, instead of
        // blanking the label.
        if(!TextUtils.isEmpty(currencyText)) {
            currencyView.setText(currencyText);
        }
    }

    public void setPriceText(float price) {
        priceView.setText(formatPrice(price));
    }
}

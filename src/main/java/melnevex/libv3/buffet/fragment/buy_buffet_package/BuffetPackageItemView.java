/*
 * A selectable card for one buffet package, built by inflating a layout into this LinearLayout and
 * caching its child views in initViews, which every constructor runs. setInfo stores a
 * PackageInfo2 and pushes its values into the name item, the two price items, the description and
 * the supported-content view. Taps on the header or the name item report the position to a
 * BuyBuffetPackageListener, and taps on a price item also pass the stored info. updateSelected
 * switches the card between its two looks and fades the details section in when it is selected.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.fragment.buy_buffet_package.model.PackageInfo2;
import melnevex.libv3.buffet.fragment.buy_buffet_package.sub_item.BuyBuffetPackagePackageNameItem;
import melnevex.libv3.buffet.fragment.buy_buffet_package.sub_item.BuyBuffetPackagePackagePriceItem;
import melnevex.libv3.buffet.fragment.buy_buffet_package.sub_item.PackageSupportedView;

public class BuffetPackageItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Position reported in every callback; it is set only by setOnClickListener.
     */
    private int position;
    private BuyBuffetPackageListener listener;
    private boolean selected;
    private BuyBuffetPackagePackageNameItem packageNameItem;
    private BuyBuffetPackagePackagePriceItem firstPriceItem;
    private BuyBuffetPackagePackagePriceItem secondPriceItem;
    private LinearLayout detailsLayout;
    private View divider;
    private PackageSupportedView supportedView;
    private TextView descriptionView;
    private LinearLayout container;
    /**
     * Info from the last setInfo call, passed to the price callbacks; it stays null until setInfo
     * runs.
     */
    private PackageInfo2 data;
    private ImageView iconView;

    public BuffetPackageItemView(Context context) {
        super(context);
        initViews();

    }

    public BuffetPackageItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BuffetPackageItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = 21)
    public BuffetPackageItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public void refresh(boolean animation) {
        invalidate();
    }

    /**
     * This overload does not replace View.setOnClickListener: the clickable children already
     * report to this view in initViews, and this only sets where those clicks go.
     */
    public void setOnClickListener(int position, BuyBuffetPackageListener listener) {
        this.listener = listener;
        this.position = position;
    }

    /**
     * Selection changes the details visibility, header color, icon, card background and divider
     * together, so the card never shows a mix of both looks.
     */
    public void updateSelected(boolean selected) {
        this.selected = selected;

        detailsLayout.setVisibility(this.selected ? View.VISIBLE : View.GONE);
        if (selected) {
            // Alpha is reset to 0 before the fade so it always runs from invisible, even when the
            // card was already selected.
            detailsLayout.setAlpha(0f);
            detailsLayout.animate().alpha(1f).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        } else if (detailsLayout.getAnimation() != null) {
            detailsLayout.clearAnimation();
        }

        container.setBackgroundResource(selected ? AppResources.ColorRes.package_header_selected : AppResources.ColorRes.package_header_normal);
        iconView.setImageResource(selected ? AppResources.ImageRes.ic_package_selected : AppResources.ImageRes.ic_package_normal);
        setBackgroundResource(selected ? AppResources.ImageRes.bg_package_item_selected : AppResources.ImageRes.bg_package_item_normal);
        // The divider shows only on unselected cards.
        divider.setVisibility(selected ? View.GONE : View.VISIBLE);
    }

    private void setPackageName(String text) {
        packageNameItem.setPackageName(text);
    }

    private void setPackageNameDesc(String text) {
        packageNameItem.setPackageNameDesc(text);
    }

    private void setDescription(String text) {
        descriptionView.setText(text);
    }

    private void setFirstPrice(float price) {
        firstPriceItem.setPriceText(price);
    }

    private void setCurrencies(String thb, String dollar) {
        firstPriceItem.setCurrencyText(thb);
        secondPriceItem.setCurrencyText(dollar);
    }

    private void setSecondPrice(float price) {
        secondPriceItem.setPriceText(price);
    }

    /**
     * Must run before any setter or updateSelected, because every view field is filled here.
     * Inflating with this as the root attaches the layout's children directly to this
     * LinearLayout. Only the header, name item and two price items get this view as their click
     * listener.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppResources.LayoutIds.view_buffet_package_item, this);

        iconView = findViewById(AppResources.ViewIds.package_icon);
        container = findViewById(AppResources.ViewIds.package_header);
        container.setOnClickListener(this);

        packageNameItem = findViewById(AppResources.ViewIds.package_name_item);
        packageNameItem.setOnClickListener(this);

        firstPriceItem = findViewById(AppResources.ViewIds.first_price_item);
        firstPriceItem.setOnClickListener(this);
        secondPriceItem = findViewById(AppResources.ViewIds.second_price_item);
        secondPriceItem.setOnClickListener(this);

        detailsLayout = findViewById(AppResources.ViewIds.package_details);

        divider = findViewById(AppResources.ViewIds.divider);

        supportedView = findViewById(AppResources.ViewIds.package_supported);
        descriptionView = findViewById(AppResources.ViewIds.package_description);
    }

    private void setSupported(boolean supportMagazines, boolean supportNewspapers, boolean supportBooks, boolean supportAudioBooks, boolean supportDisneys) {
        supportedView.setSupportMagazines(supportMagazines);
        supportedView.setSupportNewspapers(supportNewspapers);
        supportedView.setSupportBooks(supportBooks);
        supportedView.setSupportAudioBooks(supportAudioBooks);
        supportedView.setSupportDisneys(supportDisneys);
        // Redraw after all five flags are set.
        supportedView.invalidate();
    }

    /**
     * With no listener set, clicks are ignored. The header and the name item map to the same
     * callback, and views other than these four never reach here.
     */
    @Override public void onClick(View view) {
        if (listener != null) {
            if (view == packageNameItem || view == container) {
                listener.onItemClicked(position);
            } else if (view == firstPriceItem) {
                listener.onFirstPriceClicked(data, position);
            } else if (view == secondPriceItem) {
                listener.onSecondPriceClicked(data, position);
            }
        }
    }

    /**
     * Stores the info before filling the views, so later price clicks pass this info. A null info
     * throws a NullPointerException at the first getter.
     */
    public void setInfo(PackageInfo2 info) {
        this.data = info;
        setPackageName(info.getSku());
        setPackageNameDesc(info.getPackageName());
        setFirstPrice(info.getPrice());
        setSecondPrice(info.getOriginalPrice());
        setCurrencies(info.getTitle(), info.getSubtitle());
        setDescription(info.getCurrency());
        setSupported(info.isOwned(), info.isDiscounted(), info.isRecommended(), info.isPopular(), info.isBestValue());
    }
}

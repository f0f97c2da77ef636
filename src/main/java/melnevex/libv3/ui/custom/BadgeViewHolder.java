/*
 * Shows a colored label on a purchase list row naming the kind of product. The constructor looks
 * up the badge container and text views once, and bind() sets the background color, label text and
 * text color from the product type of each item it receives.
 */
package melnevex.libv3.ui.custom;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import melnevex.libv3.AppResources;
import melnevex.libv3.adapter.ShopItemAdapter;
import melnevex.libv3.model.ProductItem;
import melnevex.libv3.ui.v4.dialog.price.option.PurchaseOption;

public class BadgeViewHolder extends RecyclerView.ViewHolder {
    private LinearLayout badgeContainer;
    private TextView badgeText;
    private PurchaseOption badgeItem;

    public BadgeViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View v) {
        badgeContainer = (LinearLayout) v.findViewById(AppResources.ViewIds.purchase_badge_container);
        badgeText = (TextView) v.findViewById(AppResources.ViewIds.purchase_badge_text);
    }

    public void bind(PurchaseOption item) {
        this.badgeItem = item;

        // bind() accepts any PurchaseOption but reads the product type through ProductItem, so
        // every item passed in must be a ProductItem or this cast throws ClassCastException.
        ProductItem itemPurchase = (ProductItem) item;

        // The default text color is set before the branches, so SINGLE_ISSUE and SUBSCRIBE keep it
        // and only BUFFET replaces it with its own color.
        badgeText.setTextColor(ContextCompat.getColor(itemView.getContext(), AppResources.ColorRes.purchase_badge_text));
        // Product types are compared with == against three ShopItemAdapter.ProductType values; any
        // other type sets no badge and hides the whole row.
        if (itemPurchase.getProductType() == ShopItemAdapter.ProductType.BUFFET) {
            badgeContainer.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), AppResources.ColorRes.purchase_badge_buffet_background));
            badgeText.setText(itemView.getContext().getString(AppResources.StringIds.badge_buffet));
            badgeText.setTextColor(ContextCompat.getColor(itemView.getContext(), AppResources.ColorRes.purchase_badge_buffet_text));
        } else if (itemPurchase.getProductType() == ShopItemAdapter.ProductType.SINGLE_ISSUE) {
            badgeContainer.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), AppResources.ColorRes.purchase_badge_background));
            badgeText.setText(itemView.getContext().getString(AppResources.StringIds.badge_single_issue));
        } else if (itemPurchase.getProductType() == ShopItemAdapter.ProductType.SUBSCRIBE) {
            badgeContainer.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), AppResources.ColorRes.purchase_badge_background));
            badgeText.setText(itemView.getContext().getString(AppResources.StringIds.badge_subscribe));
        } else itemView.setVisibility(View.GONE);
    }
}

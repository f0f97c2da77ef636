/*
 * Lets a section header sit in the same list as buyable rows. It fills every getter of
 * PurchaseOption, ProductItem and TypedItem with an empty or neutral value, so code walking the
 * rows can call any of them. Its only state is the product type given at construction, which
 * drives getProductType and isSubscriptionIssues; the row kind is fixed to TYPE_HEADER and HEADER.
 */
package melnevex.libv3.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melnevex.lib.data.services4.purchase.model.OthersLocalPaymentChannelInfo;
import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.adapter.ShopItemAdapter;
import melnevex.libv3.ui.v4.dialog.price.option.PurchaseOption;
import melnevex.libv3.ui.v4.purchase.item.PurchasableItem;

/**
 * Section header of the price dialog ("single issue", "subscription", "buffet"): shown as a badge
 * row, not an option to buy; it has no product, price or purchase code.
 */
public class PriceHeaderItem implements PurchaseOption, ProductItem, TypedItem {

    /**
     * Set once in the constructor; it is the only value that differs between header instances.
     */
    private final ShopItemAdapter.ProductType productType;

    public PriceHeaderItem(ShopItemAdapter.ProductType productType) {
        this.productType = productType;
    }

    @Override
    public ShopItemAdapter.ProductType getProductType() {
        return productType;
    }

    @Override
    public PurchasableItem getProduct() {
        // Null, not an empty item: a caller reading products from a mixed list must check for null
        // or skip headers first.
        return null;
    }

    @Override
    public int getItemType() {
        return ShopItemAdapter.TYPE_HEADER;
    }

    @Override
    public PriceItemType getPriceItemType() {
        return PriceItemType.HEADER;
    }

    @Override
    public List<Integer> getImageResources() {
        // Collections.emptyList is shared and immutable, so adding to it throws;
        // getLocalPaymentInfos below instead returns a new mutable list on each call.
        return Collections.emptyList();
    }

    @Override
    public String getTextPromotion() {
        return "";
    }

    @Override
    public List<OthersLocalPaymentChannelInfo> getLocalPaymentInfos() {
        return new ArrayList<>();
    }

    @Override
    public String getImageUrl() {
        return "";
    }

    @Override
    public float getPrice() {
        return 0;
    }

    @Override
    public String getCurrencyString() {
        return "";
    }

    @Override
    public int getIssueCount() {
        return 0;
    }

    @Override
    public taxIncludeInfo gettaxIncludeInfo() {
        // Null here, unlike the empty strings and zeros the other getters return.
        return null;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getPriceText() {
        return "";
    }

    @Override
    public String getPurchaseCode() {
        return "";
    }

    @Override
    public String getPurchaseMethod() {
        return "";
    }

    @Override
    public boolean isSubscriptionIssues() {
        // A header made with SUBSCRIBE answers true; one made with any other product type answers
        // false.
        return productType == ShopItemAdapter.ProductType.SUBSCRIBE;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.NONE;
    }

    @Override
    public String getIssueCode() {
        return "";
    }

    @Override
    public String getAuthor() {
        return "";
    }

    @Override
    public boolean isDisney() {
        return false;
    }
}

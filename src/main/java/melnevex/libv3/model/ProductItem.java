package melnevex.libv3.model;

import melnevex.libv3.adapter.ShopItemAdapter;
import melnevex.libv3.ui.v4.purchase.item.PurchasableItem;

/**
 * A row of the price dialog that stands for a kind of product (single issue, subscription,
 * buffet) and, for a product row, the item itself.
 */
public interface ProductItem {

    ShopItemAdapter.ProductType getProductType();

    PurchasableItem getProduct();
}

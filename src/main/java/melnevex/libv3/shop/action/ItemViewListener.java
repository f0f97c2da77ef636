/*
 * Contract for a view that holds shop tab items by position, tracks the current position, takes a
 * tab listener and can be refreshed.
 */
package melnevex.libv3.shop.action;

import melnevex.libv3.ui.base.shop.ShopTabsContract;

public interface ItemViewListener {
    void setCurrentPosition(int currentPosition);
    void setItemListener(ShopTabsContract.ShopTab itemListener);
    ShopTabsContract.ShopTab getItemView(int position);
    void refresh();
}

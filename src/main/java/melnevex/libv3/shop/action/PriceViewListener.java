/*
 * Callback fired when a price item view is bound, naming the module it came from.
 */
package melnevex.libv3.shop.action;

import melnevex.libv3.buffet.itemview.PriceIItemView;

public interface PriceViewListener {
    void onPriceBound(String fromModule, PriceIItemView view);
}

/*
 * Callbacks from BuffetPackageItemView; each click carries the card's position, and price clicks
 * also carry its data.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package;

import melnevex.libv3.buffet.fragment.buy_buffet_package.model.PackageInfo2;

public interface BuyBuffetPackageListener {
    void onFirstPriceClicked(PackageInfo2 data, int position);
    void onSecondPriceClicked(PackageInfo2 data, int position);
    void onItemClicked(int position);
}

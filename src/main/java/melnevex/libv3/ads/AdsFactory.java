/*
 * Builds a new placement object on every call, all bound to the one activity given at
 * construction, so callers never share event state.
 */
package melnevex.libv3.ads;

import android.app.Activity;

public class AdsFactory {

    private Activity activity;

    public AdsFactory(Activity activity) {
        this.activity = activity;
    }

    public VipFreeAds newVipFreeAds() {
        return new VipFreeAds(activity);
    }

    public ShopDetailAds newShopDetailAds() {
        return new ShopDetailAds(activity);
    }

    public ReaderAds newReaderAds() {
        return new ReaderAds(activity);
    }
}

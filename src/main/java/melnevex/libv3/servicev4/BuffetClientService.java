/*
 * Enum singleton giving shared access to the buffet purchase-options, shop and price services. The
 * JVM creates INSTANCE once, on first use of the enum, and its constructor builds all three
 * services at that point. Each getter therefore returns the same object to every caller, and a
 * getter also creates its service when the field is null.
 */
package melnevex.libv3.servicev4;

import melnevex.libv3.servicev4.price.PriceService;
import melnevex.libv3.servicev4.purchase.PurchaseOptionsService;
import melnevex.libv3.servicev4.shop.BuffetShopService;

public enum BuffetClientService {
    INSTANCE;

    private PurchaseOptionsService mPurchaseOptionsApi;
    private BuffetShopService mShopApi;
    private PriceService mPriceApi;

    BuffetClientService() {
        mPurchaseOptionsApi = new PurchaseOptionsService();
        mShopApi = new BuffetShopService();
        mPriceApi = new PriceService();
    }

    public PurchaseOptionsService getPurchaseApi() {
        if (mPurchaseOptionsApi == null) {
            mPurchaseOptionsApi = new PurchaseOptionsService();
        }
        return mPurchaseOptionsApi;
    }

    public BuffetShopService getShopApi() {
        if (mShopApi == null) {
            mShopApi = new BuffetShopService();
        }
        return mShopApi;
    }

    public PriceService getPriceApi() {
        if (mPriceApi == null) {
            mPriceApi = new PriceService();
        }
        return mPriceApi;
    }
}

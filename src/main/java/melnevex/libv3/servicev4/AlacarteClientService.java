/*
 * Holds one ShopService and one PriceService behind the INSTANCE constant. Both are built once,
 * when the enum is first initialized, and every getter call returns those same two objects to all
 * callers.
 */
package melnevex.libv3.servicev4;

import melnevex.libv3.servicev4.price.PriceService;
import melnevex.libv3.servicev4.shop.ShopService;

/**
 * Enum singleton of the a-la-carte services, the counterpart of BuffetClientService.
 */
public enum AlacarteClientService {
    INSTANCE;

    private ShopService mShopApi;
    private PriceService mPriceApi;

    AlacarteClientService() {
        mShopApi = new ShopService();
        mPriceApi = new PriceService();
    }

    public ShopService getShopApi() {
        return mShopApi;
    }

    public PriceService getPriceApi() {
        return mPriceApi;
    }
}

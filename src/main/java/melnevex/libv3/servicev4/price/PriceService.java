package melnevex.libv3.servicev4.price;

import melnevex.lib.urls.ServiceUrls;

/**
 * Holder of the price service's location: the payment center, read from ServiceUrls on every call.
 */
public class PriceService {

    private String getUrlapiPath() {
        return ServiceUrls.getPaymentCenterServiceUrl();
    }

}

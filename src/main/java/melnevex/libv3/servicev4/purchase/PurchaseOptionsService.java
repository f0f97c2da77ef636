/*
 * Takes its API base path from the shop URL that ServiceUrls provides.
 */
package melnevex.libv3.servicev4.purchase;

import melnevex.lib.urls.ServiceUrls;

public class PurchaseOptionsService {

    private String getUrlapiPath() {
        return ServiceUrls.getShopV4Url();
    }

}

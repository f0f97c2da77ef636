/*
 * Its one private helper returns the payment center service URL from ServiceUrls.
 */
package melnevex.lib.ookbeeme.service.iplocation;

import melnevex.lib.urls.ServiceUrls;

public class NetworkInfoHelper {
  private String getAppVersion() {
    return ServiceUrls.getPaymentCenterServiceUrl();
  }
}

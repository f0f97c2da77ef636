/*
 * Declares an API request whose response parses into PurchaseSubscriptionOptionsCore, created from
 * a URL, token and accept-language value.
 */
package melnevex.libv3.servicev4.purchase.request;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.libv3.servicev4.purchase.model.PurchaseSubscriptionOptionsCore;

public class PurchaseSubscriptionRequest extends BaseApiRequest<PurchaseSubscriptionOptionsCore> {
    public PurchaseSubscriptionRequest(String url, String token, String acceptLanguage) {

    }
}

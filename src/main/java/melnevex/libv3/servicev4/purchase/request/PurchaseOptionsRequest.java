/*
 * Declares an API request whose parsed response type is PurchaseOptionsCore, built from a URL,
 * token and accept-language value.
 */
package melnevex.libv3.servicev4.purchase.request;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.libv3.servicev4.purchase.model.PurchaseOptionsCore;

public class PurchaseOptionsRequest extends BaseApiRequest<PurchaseOptionsCore> {
    public PurchaseOptionsRequest(String url, String token, String acceptLanguage) {

    }
}

/*
 * Describes an API request whose reply is parsed as ValueBooleanCore. It carries a Google Play
 * product id and an issue code, both final and set once by the constructor.
 */
package melnevex.libv3.service.shop.payment;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore;

public class PreparePurchaseOnePriceGooglePlayRequest extends BaseApiRequest<ValueBooleanCore>
{
    /**
     * Final, so one request object always refers to the same product and issue code.
     */
    private final String googlePlayProductId;
    private final String issueCode;

    public PreparePurchaseOnePriceGooglePlayRequest(String host, String version,
        String googlePlayProductId, String issueCode)
    {
        this.googlePlayProductId = googlePlayProductId;
        this.issueCode = issueCode;
    }
}

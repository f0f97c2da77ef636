/*
 * Request typed so that its reply is parsed as SmartPaymentAccessTokenCore; it holds an authorize
 * string and a transaction string.
 */
package melnevex.libv3.service.shop.payment;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class SmartPaymentAccessTokenRequest extends BaseApiRequest<SmartPaymentAccessTokenCore>
{
    private String mAuthorize;
    private String mTransaction;
}

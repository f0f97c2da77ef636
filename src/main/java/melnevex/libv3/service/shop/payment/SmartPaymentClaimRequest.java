/*
 * Request typed so that its reply is parsed as SmartClaimCore; it holds a transaction string and a
 * token.
 */
package melnevex.libv3.service.shop.payment;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class SmartPaymentClaimRequest extends BaseApiRequest<SmartClaimCore>
{
    private String mTransaction;
    private String mToken;
}

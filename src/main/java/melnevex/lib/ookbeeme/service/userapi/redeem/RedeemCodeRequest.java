/*
 * Authorized request whose reply is parsed into BooleanCore. It keeps the promo code and campaign
 * id it was built with.
 */
package melnevex.lib.ookbeeme.service.userapi.redeem;

import melnevex.lib.ookbeeme.service.boolcore.BooleanCore;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedApiRequest;

public class RedeemCodeRequest extends AuthorizedApiRequest<BooleanCore> {

	private String promoCode;
	private String campaignId;
    
    public RedeemCodeRequest(String clientId, AuthSession authSession, String promoCode, String campaignId) {
        super(BooleanCore.class, clientId, authSession);
        this.promoCode = promoCode;
        this.campaignId = campaignId;
    }

}

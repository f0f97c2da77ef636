/*
 * Authorized request whose reply is parsed into RedeemResultList. It stores the channel, session
 * token, device id and, optionally, a product code and OfferCodeType listener.
 */
package melnevex.lib.ookbeeme.service.userapi.redeem;

import melnevex.lib.ookbeeme.api.OfferCodeType;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedApiRequest;

public class RedeemRequest extends AuthorizedApiRequest<RedeemResultList> {

    private String productCode;
    private String channel;
    private OfferCodeType listener;
    private String sessionToken;
    private String deviceId;

    public RedeemRequest(String clientId, AuthSession authSession, String channel, OfferCodeType listener, String sessionToken, String deviceId, String productCode) {
        super(RedeemResultList.class, clientId, authSession);
        this.channel = channel;
        this.listener = listener;
        this.sessionToken = sessionToken;
        this.deviceId = deviceId;
        this.productCode = productCode;
    }

    /**
     * This shorter form leaves productCode and listener null. Only the seven-argument constructor
     * sets them.
     */
    public RedeemRequest(String clientId, AuthSession authSession, String channel, String sessionToken, String deviceId) {
        super(RedeemResultList.class, clientId, authSession);
        this.channel = channel;
        this.sessionToken = sessionToken;
        this.deviceId = deviceId;
    }

}

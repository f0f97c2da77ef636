/*
 * Authorized request whose reply is parsed into RedeemStatusList.
 */
package melnevex.lib.ookbeeme.service.userapi.redeem;

import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedApiRequest;

public class RedeemStatusRequest extends AuthorizedApiRequest<RedeemStatusList> {

    public RedeemStatusRequest(String clientId, AuthSession authSession) {
        super(RedeemStatusList.class, clientId, authSession);
    }

}

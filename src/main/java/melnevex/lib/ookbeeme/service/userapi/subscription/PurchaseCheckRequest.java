/*
 * Authorized request whose reply is parsed into PurchaseCheckList. Only the client id and session
 * go into it.
 */
package melnevex.lib.ookbeeme.service.userapi.subscription;

import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedApiRequest;

public class PurchaseCheckRequest extends AuthorizedApiRequest<PurchaseCheckList> {

    public PurchaseCheckRequest(String clientId, AuthSession authSession) {
        super(PurchaseCheckList.class, clientId, authSession);
    }

}

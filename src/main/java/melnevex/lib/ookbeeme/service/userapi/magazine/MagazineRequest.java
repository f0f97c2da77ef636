/*
 * Authorized request that passes LinkedAccountListResponse.class to the base class, so its reply
 * is parsed into that type.
 */
package melnevex.lib.ookbeeme.service.userapi.magazine;

import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedApiRequest;
import melnevex.lib.ookbeeme.service.userapi.LinkedAccountListResponse;

public class MagazineRequest extends AuthorizedApiRequest<LinkedAccountListResponse> {

    public MagazineRequest(String clientId, AuthSession authSession) {
        super(LinkedAccountListResponse.class, clientId, authSession);
    }

}

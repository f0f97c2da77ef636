/*
 * Authorized request whose reply is parsed as a Boolean. Its setRestAPIKey override passes the new
 * key straight to AuthorizedApiRequest.
 */
package melnevex.lib.ookbeeme.service.userapi.magazine;

import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedApiRequest;

public class MagazineBooleanRequest extends AuthorizedApiRequest<Boolean> {

    public MagazineBooleanRequest(String clientId, AuthSession apiClient) {
        super(Boolean.class, clientId, apiClient);
    }

    @Override
    public void setRestAPIKey(String newAPIKey){
        super.setRestAPIKey(newAPIKey);
    }
}

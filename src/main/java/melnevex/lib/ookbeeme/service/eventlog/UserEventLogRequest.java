/*
 * AuthorizedApiRequest typed with BooleanCore. The constructor passes BooleanCore.class, the URL
 * and the session to the superclass and keeps the extra path string.
 */
package melnevex.lib.ookbeeme.service.eventlog;

import melnevex.lib.ookbeeme.service.boolcore.BooleanCore;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedApiRequest;

public class UserEventLogRequest extends AuthorizedApiRequest<BooleanCore> {

    private String path;
    public UserEventLogRequest(String url, AuthSession authSession, String path) {
        super(BooleanCore.class, url, authSession);
        this.path = path;
    }
}

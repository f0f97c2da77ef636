/*
 * Authorized request whose reply is read as a single Boolean; all arguments go straight to
 * AuthorizedApiRequest.
 */
package melnevex.lib.ookbeeme.service.userapi;

public class BooleanRequest extends AuthorizedApiRequest<Boolean> {


    public BooleanRequest(Class<Boolean> responseType, String hostName, AuthSession session) {
        super(responseType, hostName, session);
    }
}

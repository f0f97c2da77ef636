/*
 * Authorized request whose reply is AuthorResponse; it passes the host name and session up and
 * keeps a second reference to the same session.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.userapi.model.AuthorResponse;

public class AuthorRequest extends AuthorizedApiRequest<AuthorResponse> {
    private AuthSession author;

    public AuthorRequest(String hostName, AuthSession session) {
        super(AuthorResponse.class, hostName, session);
        this.author = session;
    }
}

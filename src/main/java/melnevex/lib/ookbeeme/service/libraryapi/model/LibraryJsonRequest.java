/*
 * Authorized API request typed to LibraryCore, built from the target URL and the caller's
 * AuthSession, which it passes to AuthorizedApiRequest.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import melnevex.lib.ookbeeme.service.userapi.AuthorizedApiRequest;
import melnevex.lib.ookbeeme.service.userapi.AuthSession;

public class LibraryJsonRequest extends AuthorizedApiRequest<LibraryCore> {

    public LibraryJsonRequest(String url, AuthSession authSession) {
        super(LibraryCore.class, url, authSession);
    }

}

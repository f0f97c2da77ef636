/*
 * Authorized request that passes its URL and session up and names UserActionResult as the class
 * the answer is decoded into.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.userapi.file.UserActionResult;

public class AuthorizedUserActionRequest extends AuthorizedApiRequest<UserActionResult> {

    public AuthorizedUserActionRequest(String url, AuthSession session) {
        super(UserActionResult.class, url, session);
    }

}

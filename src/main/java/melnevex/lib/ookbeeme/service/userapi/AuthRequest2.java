/*
 * Declares a request whose parsed result is a BooleanCore, and keeps a token and user id as
 * private state.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.lib.ookbeeme.service.boolcore.BooleanCore;

public class AuthRequest2 extends BaseApiRequest<BooleanCore> {


    private String token;

    private String userId;
}

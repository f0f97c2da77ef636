/*
 * Authorized API request for a URL and session whose reply is typed as PointHistoryResponse, the
 * class handed to the superclass.
 */
package melnevex.lib.ookbeeme.service.userapi.points;

import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedApiRequest;

public class PointHistoryRequest extends AuthorizedApiRequest<PointHistoryResponse> {

    public PointHistoryRequest(String url, AuthSession session) {
        super(PointHistoryResponse.class, url, session);
    }

}

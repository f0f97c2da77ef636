/*
 * Authorized API request for a URL and session whose reply is typed as PointsResponse, the class
 * handed to the superclass.
 */
package melnevex.lib.ookbeeme.service.userapi.points;

import melnevex.lib.ookbeeme.service.userapi.AuthSession;
import melnevex.lib.ookbeeme.service.userapi.AuthorizedApiRequest;

public class PointsRequest extends AuthorizedApiRequest<PointsResponse> {
    public PointsRequest(String url, AuthSession session) {
        super(PointsResponse.class, url, session);
    }
}

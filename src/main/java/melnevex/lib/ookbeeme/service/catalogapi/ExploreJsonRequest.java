/*
 * Authorized request that parses its endpoint's response as an ExploreCore, without ETag settings.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.userapi.AuthorizedApiRequest;

public class ExploreJsonRequest extends AuthorizedApiRequest<ExploreCore> {
    public ExploreJsonRequest(String endPoint) {
        super(ExploreCore.class, endPoint, null);
    }
}

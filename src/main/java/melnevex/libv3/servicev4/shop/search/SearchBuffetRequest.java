/*
 * Declares an API request typed to SearchBuffetResult. Its constructor takes an access token, a
 * shop code and search text, and has an empty body.
 */
package melnevex.libv3.servicev4.shop.search;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetResult;

public class SearchBuffetRequest extends BaseApiRequest<SearchBuffetResult> {

    public SearchBuffetRequest(String accessToken, String shopCode, String contentSearch) {
    }
}

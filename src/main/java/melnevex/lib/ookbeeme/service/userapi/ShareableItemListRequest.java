/*
 * BaseApiRequest yielding a ShareableItemListResponse, constructed from a URL, app code and access
 * token.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class ShareableItemListRequest extends BaseApiRequest<ShareableItemListResponse> {

    public ShareableItemListRequest(String url, String appCode, String accessToken) {
    }

}

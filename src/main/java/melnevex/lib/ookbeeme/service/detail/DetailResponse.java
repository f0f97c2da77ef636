package melnevex.lib.ookbeeme.service.detail;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.ookbeeme.service.userapi.ContentUrlInfo;

/**
 * The content service's detail of one content item (where its content is).
 */
public class DetailResponse extends ApiResponse<ContentUrlInfo> {
}

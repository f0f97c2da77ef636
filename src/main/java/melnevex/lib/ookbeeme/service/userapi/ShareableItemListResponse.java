/*
 * ApiResponse whose declared payload type is ShareableItem.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class ShareableItemListResponse extends ApiResponse<ShareableItem> {
}

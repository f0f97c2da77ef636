/*
 * API response whose data payload is a PageListWrapper, with nothing added.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class ItemResponse extends ApiResponse<PageListWrapper> {

    public ItemResponse() {
        super();
    }
}

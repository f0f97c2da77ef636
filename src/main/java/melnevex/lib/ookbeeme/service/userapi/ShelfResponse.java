/*
 * API response whose data payload is a PageListInfo, with nothing added.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class ShelfResponse extends ApiResponse<PageListInfo> {

    public ShelfResponse() {
        super();
    }

}

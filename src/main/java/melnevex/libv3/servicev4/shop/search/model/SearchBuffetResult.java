/*
 * Fixes the ApiResponse payload type to SearchBuffetInfo as a concrete class.
 */
package melnevex.libv3.servicev4.shop.search.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class SearchBuffetResult extends ApiResponse<SearchBuffetInfo> {
}

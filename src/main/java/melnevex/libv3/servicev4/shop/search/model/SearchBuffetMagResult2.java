package melnevex.libv3.servicev4.shop.search.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Magazine meta list of the buffet search: data holds the magazines found.
 */
public class SearchBuffetMagResult2 extends ApiResponse<ListMetaMagazineInfo> {
}

package melnevex.libv3.servicev4.shop.search.model;

import melnevex.lib.urls.model.BaseResult;

/**
 * Binds the BaseResult payload to SearchShopInfo and adds nothing else.
 */
public class SearchShopResult extends BaseResult<SearchShopInfo> { }

package melnevex.lib.ookbeeme.service.catalogapi

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * The store's packages for this app (Play products).
 */
class DynamicStoreCore : ApiResponse<ListDynamicStoreInfo>()

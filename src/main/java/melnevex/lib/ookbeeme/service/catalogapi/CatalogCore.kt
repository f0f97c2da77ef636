package melnevex.lib.ookbeeme.service.catalogapi

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * A catalog (its item groups and repository addresses).
 */
class CatalogCore : ApiResponse<CatalogInfo>()

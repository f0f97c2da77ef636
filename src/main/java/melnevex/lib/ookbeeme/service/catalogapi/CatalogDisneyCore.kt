package melnevex.lib.ookbeeme.service.catalogapi

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * The Disney catalog.
 */
class CatalogDisneyCore : ApiResponse<CatalogInfo>()

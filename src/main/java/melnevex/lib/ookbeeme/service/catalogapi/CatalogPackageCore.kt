package melnevex.lib.ookbeeme.service.catalogapi

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * The catalogs of the app's packages.
 */
class CatalogPackageCore : ApiResponse<List<CatalogInfo>>()

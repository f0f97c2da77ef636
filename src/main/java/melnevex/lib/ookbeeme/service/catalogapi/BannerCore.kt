package melnevex.lib.ookbeeme.service.catalogapi

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * The catalog's banners.
 */
class BannerCore : ApiResponse<ListBanner>()

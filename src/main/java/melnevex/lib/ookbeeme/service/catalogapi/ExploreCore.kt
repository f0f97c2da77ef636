package melnevex.lib.ookbeeme.service.catalogapi

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * Explore categories.
 */
class ExploreCore : ApiResponse<ListExplore>()

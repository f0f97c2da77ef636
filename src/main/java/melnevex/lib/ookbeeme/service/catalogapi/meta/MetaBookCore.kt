package melnevex.lib.ookbeeme.service.catalogapi.meta

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * Books of a list or search.
 */
class MetaBookCore : ApiResponse<ListMetaBookInfo>()

package melnevex.lib.ookbeeme.service.catalogapi.meta

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * Disney books of a list or search.
 */
class MetaDisneybookCore : ApiResponse<ListMetaDisneybookInfo>()

package melnevex.lib.ookbeeme.api.model

import melnevex.lib.ookbeeme.service.ApiResponse
import melnevex.lib.ookbeeme.service.BooleanInfo

/**
 * The Me-user service's answer to adding or removing a book or audio book in the library.
 */
class ItemActionResponse : ApiResponse<BooleanInfo>()

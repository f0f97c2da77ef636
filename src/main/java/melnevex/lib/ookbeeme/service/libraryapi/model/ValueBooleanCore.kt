package melnevex.lib.ookbeeme.service.libraryapi.model

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * A yes/no answer of the library service (data.value).
 */
class ValueBooleanCore : ApiResponse<ValueBooleanInfo>()

package melnevex.lib.ookbeeme.service.userapi

import melnevex.lib.ookbeeme.service.ApiResponse
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanInfo

/**
 * Whether the user is a test user (data.value).
 */
class IsUserTestCore : ApiResponse<ValueBooleanInfo>()

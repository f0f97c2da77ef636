package melnevex.lib.ookbeeme.services.message

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * The number of new messages.
 */
class GetCountNewMessageCore : ApiResponse<CountNewMessageInfo>()

package melnevex.lib.ookbeeme.services.message

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * Inbox messages.
 */
class GetMessageCore : ApiResponse<ListMessageInfo>()

package melnevex.lib.ookbeeme.services.message

import melnevex.lib.ookbeeme.service.ApiResponse
import melnevex.lib.ookbeeme.service.BooleanInfo

/**
 * The message service's answer to marking a message read.
 */
class SubmitMessageReadCore : ApiResponse<BooleanInfo>()

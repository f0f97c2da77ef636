package melnevex.lib.ookbeeme.service.userapi.freemium.timeextend.model

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * The content service's answer to extending the freemium reading time.
 */
class FreemiumStatusResult : ApiResponse<FreemiumStatusInfo>()

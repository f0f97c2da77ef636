package melnevex.lib.ookbeeme.service.userapi.freemium.readstart.model

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * The content service's answer to starting (or asking about) freemium reading.
 */
class FreemiumReadStartedResult : ApiResponse<FreemiumReadStartedInfo>()

package melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * The freemium settings of the app.
 */
class FreemiumConfigResult : ApiResponse<FreemiumConfig>()

package melnevex.lib.ookbeeme.service.plan

import melnevex.lib.ookbeeme.service.ApiResponse
import melnevex.lib.ookbeeme.service.userapi.Plans

/**
 * The user's plans, Disney plans included.
 */
class PlanstWithDisneyCore : ApiResponse<Plans>()

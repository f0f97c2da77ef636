package melnevex.lib.ookbeeme.service.userapi.points

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * The user's referral points.
 */
class PointsResponse : ApiResponse<PointsInfo>()

package melnevex.lib.ookbeeme.service.catalogapi

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * SkillLane explore widgets.
 */
class SkillLaneExploreCore : ApiResponse<ListSkillLaneExplore>()

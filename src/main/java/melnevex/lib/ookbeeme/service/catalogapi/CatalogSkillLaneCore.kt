package melnevex.lib.ookbeeme.service.catalogapi

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * The SkillLane catalog.
 */
class CatalogSkillLaneCore : ApiResponse<CatalogInfo>()

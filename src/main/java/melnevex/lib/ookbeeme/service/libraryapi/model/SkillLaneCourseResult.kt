package melnevex.lib.ookbeeme.service.libraryapi.model

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * A SkillLane course with its parts and chapters.
 */
class SkillLaneCourseResult : ApiResponse<SkillLaneCourseInfo>()

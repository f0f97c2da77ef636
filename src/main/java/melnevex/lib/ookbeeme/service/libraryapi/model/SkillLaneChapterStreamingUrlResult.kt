package melnevex.lib.ookbeeme.service.libraryapi.model

import melnevex.lib.ookbeeme.service.ApiResponse

/**
 * The streaming addresses of a SkillLane chapter.
 */
class SkillLaneChapterStreamingUrlResult : ApiResponse<SkillLaneChapterStreamingUrlInfo>()

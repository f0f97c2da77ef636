package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * SkillLane explore widgets of the user's company.
 */
public class SkillLaneCorpExploreCore extends ApiResponse<ListSkillLaneExplore> {
}

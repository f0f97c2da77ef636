package melnevex.libv3.servicev4.shop.skillane.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Detail of one SkillLane course.
 */
public class DetailSkillLaneRequestResultServiceV4 extends ApiResponse<SkillLaneInfoServiceV4> {
}

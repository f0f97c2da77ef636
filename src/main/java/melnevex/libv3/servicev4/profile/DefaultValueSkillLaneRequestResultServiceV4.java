package melnevex.libv3.servicev4.profile;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.libv3.servicev4.profile.model.SkillLaneDefalutValueInfoServiceV4;

/**
 * Answer of a SkillLane connect/confirm/disconnect call: data.value is "true" or "false".
 */
public class DefaultValueSkillLaneRequestResultServiceV4 extends ApiResponse<SkillLaneDefalutValueInfoServiceV4> {
}

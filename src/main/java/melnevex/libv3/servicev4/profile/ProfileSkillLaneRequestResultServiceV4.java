package melnevex.libv3.servicev4.profile;

import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.libv3.servicev4.profile.model.SkillLaneProfileInfoServiceV4;

/**
 * SkillLane profile of the user: whether the account is connected, and its e-mail.
 */
public class ProfileSkillLaneRequestResultServiceV4 extends ApiResponse<SkillLaneProfileInfoServiceV4> {
}

/*
 * API request type on BaseApiRequest yielding DetailSkillLaneRequestResultServiceV4, constructed
 * from an id, a platform and a buffet flag.
 */
package melnevex.libv3.servicev4.shop.skillane;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.libv3.servicev4.shop.skillane.model.DetailSkillLaneRequestResultServiceV4;

public class ObGetSkillLaneServiceBuffet extends BaseApiRequest<DetailSkillLaneRequestResultServiceV4> {
    public ObGetSkillLaneServiceBuffet(String skillanceId, String platform, boolean isBuffet) {
    }
}

/*
 * API request type on BaseApiRequest whose result is DetailSkillLaneRequestResultServiceV4, taking
 * an id, a platform and a buffet flag.
 */
package melnevex.libv3.servicev4.shop.skillane;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.libv3.servicev4.shop.skillane.model.DetailSkillLaneRequestResultServiceV4;

public class ObGetSkillLaneServiceV4 extends BaseApiRequest<DetailSkillLaneRequestResultServiceV4> {
    public ObGetSkillLaneServiceV4(String skillanceId, String platform, boolean isBuffet) {
    }
}
